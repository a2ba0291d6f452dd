// Stand-in for the company's servers, written for this project: the preventive-maintenance
// endpoints (PM services, kind of work, asset counts, create PM ticket) and the opened-ticket search.
package standin;

import static standin.StandInServer.PM_SERVICES;

import standin.StandInServer.Request;
import standin.Store.Organization;
import standin.Store.PmAsset;
import standin.Store.PmService;
import standin.Store.User;
import standin.Wire.Result;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

/** Every PM answer is computed from the signed-in user and the store. */
final class PmEndpoints {
    private PmEndpoints() {}

    static final String NO_SERVICE = "سرویس دوره‌ای یافت نشد.";

    static void register(StandInServer s) {
        Store st = s.store();
        s.route(PM_SERVICES, "GetPMServiceItems", r -> servicesOf(st, r.user()));
        s.route(PM_SERVICES, "CheckPmServiceStatus", r -> status(st, r));
        s.route(PM_SERVICES, "StartPmServiceOperation", r -> start(s, r));
        s.route(PM_SERVICES, "GetUnlimitedScannedDeviceGroup", r -> Result.ok(st.unlimitedScannedDeviceGroups));
        s.route(PM_SERVICES, "CheckAssetExist", r -> checkAssetExist(st, r));
        s.route(PM_SERVICES, "PostAssetData", r -> assetData(st, r));
        s.route(PM_SERVICES, "AddAssetData", r -> addAssetData(st, r));
        s.route(PM_SERVICES, "SubsetMembers", r -> subsetMembers(st, r));
        s.route(PM_SERVICES, "ContractPmService", r -> contractPmServices(st, r));
        s.route(PM_SERVICES, "OrganizationSearch", r -> organizationSearch(st, r));
        s.route(PM_SERVICES, "TakeSnapshot", r -> takeSnapshot(s, r));
        s.route(PM_SERVICES, "TicketType", r -> st.ticketTypes);
        s.route(PM_SERVICES, "TicketStatus", r -> st.ticketStatuses);
        s.route(PM_SERVICES, "PermitedBranchCode", r -> permittedBranches(st, r));
        s.route(PM_SERVICES, "TicketAliasNameSearch", r -> byName(st.ticketAliasNames, strData(r), n -> n.name));
        s.route(PM_SERVICES, "TicketContractSearch", r -> byName(st.ticketContracts, strData(r), c -> c.name));
        s.route(PM_SERVICES, "TicketSearch", r -> ticketSearch(st, r));
    }

    /** Request shapes: model/Input/InputPmService + CustomAssetData, SnapshotRequest, TicketListSearch, ... */
    static class Ids {
        long id, pmServiceOrganizationId, CustomerId, OrganizationId, PmServiceId, PerformerPersonId;
        String Search, SearchRequest, strData;
        int Count;
        List<PmAsset> assetDataList;
    }

    static class TicketQuery {
        Long TicketTypeId, TicketStatusId, OrganizationId, ContractId, QCSerial;
        String Code;
        long AliasNameId;
        boolean IsClosed;
    }

    static class ListResult<T> {
        List<T> Data;
        int Total, StartIndex, Length;
    }

    // ---- PM services (jobs 11, 12) ----

    static List<PmService> servicesOf(Store st, User u) {
        List<PmService> l = new ArrayList<>();
        for (PmService p : st.pmServices) if (u.userName.equals(p.userName)) l.add(p);
        return l;
    }

    static PmService service(Store st, User u, long id) {
        for (PmService p : servicesOf(st, u)) if (p.pmServiceOrganId == id) return p;
        return null;
    }

    static Result<Map<String, Boolean>> status(Store st, Request r) {
        PmService p = service(st, r.user(), ids(r).id);
        if (p == null) return Result.fail(NO_SERVICE);
        boolean started = p.isOpen && p.startDate != null;
        Result<Map<String, Boolean>> res = Result.ok(Map.of("pmServiceIsStarted", started, "pmServiceIsCompeleted", !p.isOpen));
        return started || !p.isOpen ? res : res.msg("کار این سرویس هنوز شروع نشده است.");
    }

    static Result<Void> start(StandInServer s, Request r) {
        PmService p = service(s.store(), r.user(), ids(r).id);
        if (p == null) return Result.fail(NO_SERVICE);
        if (!p.isOpen) return Result.fail("این سرویس دوره‌ای بسته شده است.");
        if (p.startDate == null) p.startDate = LocalDateTime.now(s.clock()).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        return Result.ok(null);
    }

    // ---- kind of work and asset counts (jobs 13, 16) ----

    static List<PmAsset> assetsOf(Store st, long pmServiceOrganizationId) {
        List<PmAsset> l = new ArrayList<>();
        for (PmAsset a : st.pmAssets) if (a.pmServiceOrganizationId == pmServiceOrganizationId) l.add(a);
        return l;
    }

    /** success: the service has assets to count; code 1: some are not counted yet (the badge). */
    static Result<Map<String, Long>> checkAssetExist(Store st, Request r) {
        long id = ids(r).pmServiceOrganizationId;
        if (service(st, r.user(), id) == null) return Result.fail(NO_SERVICE);
        List<PmAsset> assets = assetsOf(st, id);
        Result<Map<String, Long>> res = Result.ok(Map.of("pmServiceOrganId", id));
        res.success = !assets.isEmpty();
        res.code = assets.stream().anyMatch(a -> a.newCount == null) ? 1 : 0;
        return res;
    }

    static Result<List<PmAsset>> assetData(Store st, Request r) {
        long id = ids(r).pmServiceOrganizationId;
        if (service(st, r.user(), id) == null) return Result.fail(NO_SERVICE);
        List<PmAsset> assets = assetsOf(st, id);
        return assets.isEmpty() ? Result.fail("برای این سرویس دارایی تعریف نشده است.") : Result.ok(assets);
    }

    static Result<Void> addAssetData(Store st, Request r) {
        Ids in = ids(r);
        if (service(st, r.user(), in.pmServiceOrganizationId) == null) return Result.fail(NO_SERVICE);
        List<PmAsset> assets = assetsOf(st, in.pmServiceOrganizationId);
        if (in.assetDataList == null || in.assetDataList.isEmpty()) return Result.fail("فهرست دارایی ها خالی است.");
        for (PmAsset sent : in.assetDataList) {
            if (assets.stream().noneMatch(a -> a.aliasId == sent.aliasId)) return Result.fail("دارایی " + sent.aliasTitle + " در این سرویس نیست.");
            if (sent.newCount == null || sent.newCount < 0) return Result.fail("تعداد " + sent.aliasTitle + " معتبر نیست.");
        }
        for (PmAsset sent : in.assetDataList)
            for (PmAsset a : assets) if (a.aliasId == sent.aliasId) a.newCount = sent.newCount;
        return Result.ok(null);
    }

    // ---- create PM ticket (job 18) ----

    static List<Store.Member> subsetMembers(Store st, Request r) {
        Ids in = ids(r);
        List<Store.Member> l = new ArrayList<>();
        for (Store.Member m : st.subsetMembers)
            if (m.managers.contains(r.user().userName) && contains(m.fullName, in.Search) && (in.Count <= 0 || l.size() < in.Count))
                l.add(m);
        return l;
    }

    static List<Store.ContractPmService> contractPmServices(Store st, Request r) {
        long userId = ids(r).id;
        List<Store.ContractPmService> l = new ArrayList<>();
        for (Store.ContractPmService c : st.contractPmServices) if (userId == r.user().userId && c.userIds.contains(userId)) l.add(c);
        return l;
    }

    /** Branches of the customer (0: any) whose name or code holds the text. */
    static List<Organization> organizationSearch(Store st, Request r) {
        Ids in = ids(r);
        List<Organization> l = new ArrayList<>();
        for (Organization o : st.pmOrganizations)
            if ((in.CustomerId == 0 || o.customerId == in.CustomerId) && matches(o, in.SearchRequest)) l.add(o);
        return l;
    }

    static Result<Void> takeSnapshot(StandInServer s, Request r) {
        Store st = s.store();
        Ids in = ids(r);
        User u = r.user();
        Organization o = st.pmOrganizations.stream().filter(x -> x.id == in.OrganizationId).findFirst().orElse(null);
        Store.ContractPmService c = st.contractPmServices.stream()
                .filter(x -> x.id == in.PmServiceId && x.userIds.contains(u.userId)).findFirst().orElse(null);
        if (o == null || c == null) return Result.fail("شعبه یا سرویس دوره‌ای معتبر نیست.");
        if (o.customerId != c.customerId) return Result.fail("این شعبه از مشتریان این قرارداد نیست.");
        for (PmService p : st.pmServices)
            if (p.isOpen && p.organizationId == o.id && p.pmServiceId == c.id)
                return Result.fail("این سرویس دوره‌ای قبلاً برای این شعبه ثبت شده است.");
        String performer = u.displayString, performerUser = u.userName;
        if (in.PerformerPersonId != 0) {
            Store.Member m = subsetMembers(st, r).stream().filter(x -> x.personId == in.PerformerPersonId).findFirst().orElse(null);
            if (m == null) return Result.fail("انجام دهنده در زیرمجموعه شما نیست.");
            performer = m.fullName;
            performerUser = st.users.stream().filter(x -> x.personId == m.personId).map(x -> x.userName).findFirst().orElse(null);
        }
        PmService p = new PmService();
        p.pmServiceOrganId = st.pmServices.stream().mapToLong(x -> x.pmServiceOrganId).max().orElse(8000) + 1;
        p.pmServiceId = c.id;
        p.userName = performerUser;
        p.organizationId = o.id;
        p.branchCode = o.branchCode;
        p.branchTitle = o.name;
        p.bankName = o.bankName;
        p.branchAddress = o.address;
        p.branchPhone = o.phone;
        p.lat = o.lat;
        p.lng = o.lng;
        p.pmServiceName = c.name;
        p.contractId = c.contractId;
        p.contractName = c.contractName;
        p.parentCategoryId = c.parentCategoryId;
        p.isAtmContract = c.isAtmContract;
        p.lastManualScanCount = (int) st.setting.permittedCountForNotReadFromBarcode;
        p.isOpen = true;
        p.assignerName = u.displayString;
        p.performerName = performer;
        p.controlCode = "PM-" + p.pmServiceOrganId;
        p.assignDate = LocalDateTime.now(s.clock()).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        p.persianAssignDate = new PersianDateFormat("Y/m/d").format(new PersianDate(s.clock().millis()));
        st.pmServices.add(p);
        return Result.ok(null);
    }

    // ---- opened-ticket search (job 19) ----

    static List<Organization> permittedBranches(Store st, Request r) {
        List<Organization> l = new ArrayList<>();
        for (Organization o : st.pmOrganizations) if (o.users.contains(r.user().userName) && matches(o, strData(r))) l.add(o);
        return l;
    }

    static ListResult<Store.Ticket> ticketSearch(Store st, Request r) {
        TicketQuery q = r.as(TicketQuery.class);
        if (q == null) q = new TicketQuery();
        List<Organization> permitted = permittedBranches(st, new Request(null, Map.of(), r.user()));
        ListResult<Store.Ticket> out = new ListResult<>();
        out.Data = new ArrayList<>();
        for (Store.Ticket t : st.tickets) {
            if (t.closed != q.IsClosed || permitted.stream().noneMatch(o -> o.id == t.OrganizationId)) continue;
            if (q.TicketTypeId != null && t.TicketTypeId != q.TicketTypeId) continue;
            if (q.TicketStatusId != null && t.TicketStatusId != q.TicketStatusId) continue;
            if (q.OrganizationId != null && t.OrganizationId != q.OrganizationId) continue;
            if (q.ContractId != null && t.ContractId != q.ContractId) continue;
            if (q.QCSerial != null && !q.QCSerial.equals(t.QCSerial)) continue;
            if (q.AliasNameId != 0 && (t.AliasNameId == null || t.AliasNameId != q.AliasNameId)) continue;
            if (q.Code != null && !contains(t.Code, q.Code)) continue;
            out.Data.add(t);
        }
        out.Total = out.Length = out.Data.size();
        return out;
    }

    // ---- helpers ----

    static Ids ids(Request r) {
        Ids in = r.as(Ids.class);
        return in == null ? new Ids() : in;
    }

    static String strData(Request r) { return ids(r).strData; }

    static boolean contains(String value, String text) {
        return text == null || text.isBlank() || (value != null && value.toLowerCase().contains(text.trim().toLowerCase()));
    }

    static boolean matches(Organization o, String text) {
        return contains(o.name, text) || (o.branchCode != null && contains(String.valueOf(o.branchCode), text));
    }

    static <T> List<T> byName(List<T> rows, String text, java.util.function.Function<T, String> name) {
        List<T> l = new ArrayList<>();
        for (T t : rows) if (text != null && !text.isBlank() && contains(name.apply(t), text)) l.add(t);
        return l;
    }
}
