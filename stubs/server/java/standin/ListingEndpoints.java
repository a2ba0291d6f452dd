// Stand-in for the company's servers, written for this project: the listing endpoints (job 20) and
// the branch location requests (job 10), each computing its answer from the request and the store.
package standin;

import static standin.StandInServer.LISTING_DATA;
import static standin.StandInServer.TRACKING_SERVICES;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.StandInServer.Request;
import standin.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

final class ListingEndpoints {
    private ListingEndpoints() {}

    static final String BAD_TOKEN = "توکن نامعتبر است، لطفا دوباره وارد شوید.";
    static final String NO_BRANCH = "شعبه یافت نشد.";
    static final String SERIAL_EXISTS = "این سریال قبلا ثبت شده است.";
    static final int MASKAN = 1, SADERAT = 2;

    /** model/ServiceResult. */
    static class ServiceResult<T> {
        boolean IsSuccess;
        String Message;
        T Result;

        static <T> ServiceResult<T> ok(T result) {
            ServiceResult<T> r = new ServiceResult<>();
            r.IsSuccess = true;
            r.Result = result;
            return r;
        }

        static <T> ServiceResult<T> fail(String message) {
            ServiceResult<T> r = new ServiceResult<>();
            r.Message = message;
            return r;
        }
    }

    /** model/HttpResponse. */
    static class HttpResponse<T> {
        T Result;
        String ResultMessage;
    }

    static void register(StandInServer s) {
        Store st = s.store();
        s.route(LISTING_DATA, "RetrieveBranch", r -> old(s, r, u -> ServiceResult.ok(branches(st, r.obj()))));
        s.route(LISTING_DATA, "RetrieveDeviceList", r -> old(s, r, u -> ServiceResult.ok(devices(st, r.obj()))));
        s.route(LISTING_DATA, "DeleteDevice", r -> old(s, r, u -> deleteDevice(st, r.obj())));
        s.route(LISTING_DATA, "GetAssetCount", r -> old(s, r, u -> ServiceResult.ok(assetCount(st, str(r.obj(), "branchCode")))));
        s.route(LISTING_DATA, "SetAssetCount", r -> old(s, r, u -> setAssetCount(st, r.obj())));
        s.route(LISTING_DATA, "RetrieveDeviceGroupList", r -> old(s, r, u -> ServiceResult.ok(st.deviceGroups)));
        s.route(LISTING_DATA, "RetrieveDeviceAliasList", r -> old(s, r, u -> aliases(st, r.obj())));
        s.route(LISTING_DATA, "RegisterDevice", r -> old(s, r, u -> registerDevice(st, r.obj(), u, MASKAN)));
        s.route(LISTING_DATA, "RegisterDeviceForSaderat", r -> old(s, r, u -> registerDevice(st, r.obj(), u, SADERAT)));
        s.route(LISTING_DATA, "RegisterBranchLocation", r -> old(s, r, u -> registerBranchLocation(st, r.obj())));
        s.route(TRACKING_SERVICES, "SetOrganizationLocationChangeRequest", r -> locationChangeRequest(st, r));
    }

    /** These endpoints take the sign-in's "oldGuid" as the body field "token". */
    static Object old(StandInServer s, Request r, Function<User, Object> then) {
        User u = s.userForOldGuid(str(r.obj(), "token"));
        return u == null ? ServiceResult.fail(BAD_TOKEN) : then.apply(u);
    }

    /** The customer's branches whose code starts with, or whose name contains, the typed text. */
    static List<Store.Branch> branches(Store st, JsonObject o) {
        String text = str(o, "branchCode").trim();
        int customer = (int) num(o, "customerCode");
        List<Store.Branch> l = new ArrayList<>();
        for (Store.Branch b : st.branches)
            if (b.customerCode == customer && !text.isEmpty() && (b.BranchCode.startsWith(text) || b.BranchName.contains(text)))
                l.add(b);
        l.sort(Comparator.comparing(b -> b.BranchCode));
        return l;
    }

    static Store.Branch branch(Store st, String code, int customer) {
        for (Store.Branch b : st.branches) if (b.customerCode == customer && b.BranchCode.equals(code)) return b;
        return null;
    }

    static List<Store.Device> devices(Store st, JsonObject o) {
        String code = str(o, "branchCode");
        int customer = (int) num(o, "customerCode");
        List<Store.Device> l = new ArrayList<>();
        for (Store.Device d : st.devices) if (d.customerCode == customer && d.BranchCode.equals(code)) l.add(d);
        return l;
    }

    static ServiceResult<Boolean> deleteDevice(Store st, JsonObject o) {
        long id = (long) num(o, "deviceId");
        return st.devices.removeIf(d -> d.DeviceId == id) ? ServiceResult.ok(true) : ServiceResult.fail("دستگاه یافت نشد.");
    }

    /** A branch that was never counted has zero of each. */
    static Store.AssetCount assetCount(Store st, String branchCode) {
        for (Store.AssetCount a : st.assetCounts) if (a.branchCode.equals(branchCode)) return a;
        Store.AssetCount a = new Store.AssetCount();
        a.branchCode = branchCode;
        return a;
    }

    static ServiceResult<Boolean> setAssetCount(Store st, JsonObject o) {
        String code = str(o, "branchCode");
        if (branch(st, code, SADERAT) == null) return ServiceResult.fail(NO_BRANCH);
        JsonObject in = o.has("assetCount") && o.get("assetCount").isJsonObject() ? o.getAsJsonObject("assetCount") : new JsonObject();
        if (!in.has("MPLS") || !in.has("Earth")) return ServiceResult.fail("تعداد ارسال نشده است.");
        Store.AssetCount a = assetCount(st, code);
        a.MPLS = in.get("MPLS").getAsInt();
        a.Earth = in.get("Earth").getAsInt();
        if (!st.assetCounts.contains(a)) st.assetCounts.add(a);
        return ServiceResult.ok(true);
    }

    static ServiceResult<List<Store.DeviceAlias>> aliases(Store st, JsonObject o) {
        if (!o.has("deviceGroupId")) return ServiceResult.fail("گروه دستگاه مشخص نشده است.");
        long group = (long) num(o, "deviceGroupId");
        List<Store.DeviceAlias> l = new ArrayList<>();
        for (Store.DeviceAlias a : st.deviceAliases) if (a.DeviceGroupId == group) l.add(a);
        return ServiceResult.ok(l);
    }

    /** Registers a device of the alias under the customer's branch; answers the new device id. */
    static ServiceResult<Long> registerDevice(Store st, JsonObject o, User u, int customer) {
        String code = str(o, "branchCode"), serial = str(o, "qcSerial").trim();
        if (branch(st, code, customer) == null) return ServiceResult.fail(NO_BRANCH);
        Store.DeviceAlias alias = null;
        for (Store.DeviceAlias a : st.deviceAliases) if (a.Id == (long) num(o, "aliasId")) alias = a;
        if (alias == null) return ServiceResult.fail("نام دستگاه نامعتبر است.");
        if (serial.isEmpty()) return ServiceResult.fail("سریال دستگاه ارسال نشده است.");
        for (Store.Device d : st.devices) if (d.DeviceSerial.equals(serial)) return ServiceResult.fail(SERIAL_EXISTS);
        Store.Device d = new Store.Device();
        d.DeviceId = st.devices.stream().mapToLong(x -> x.DeviceId).max().orElse(0) + 1;
        d.DeviceName = alias.AliasName;
        d.DeviceSerial = serial;
        d.BranchCode = code;
        d.DeviceGroupId = alias.DeviceGroupId;
        d.ReadFromBarcodeScanner = o.has("readFromBarcodeScanner") && o.get("readFromBarcodeScanner").getAsBoolean();
        d.customerCode = customer;
        d.aliasId = alias.Id;
        d.isHealthy = o.has("isHealthy") ? o.get("isHealthy").getAsBoolean() : null;
        d.healthTestDescription = o.has("healthTestDescription") ? str(o, "healthTestDescription") : null;
        d.assetSerial = o.has("assetSerial") ? str(o, "assetSerial") : null;
        d.userName = u.userName;
        st.devices.add(d);
        return ServiceResult.ok(d.DeviceId);
    }

    /** The Maskan branch location (its request carries no customer: only Maskan branches come this way). */
    static ServiceResult<Boolean> registerBranchLocation(Store st, JsonObject o) {
        Store.Branch b = branch(st, str(o, "branchCode"), MASKAN);
        Double lat = Endpoints.number(o, "lat"), lng = Endpoints.number(o, "lng");
        if (b == null || lat == null || lng == null) {
            ServiceResult<Boolean> r = ServiceResult.ok(false);
            r.Message = b == null ? NO_BRANCH : "موقعیت ارسال نشده است.";
            return r;
        }
        b.Lat = lat;
        b.Lng = lng;
        return ServiceResult.ok(true);
    }

    /** Records the request for an organization that one of the tasks is for. */
    static HttpResponse<String> locationChangeRequest(Store st, Request r) {
        JsonObject o = r.obj();
        String org = str(o, "organizationId");
        Double lat = Endpoints.number(o, "newLat"), lng = Endpoints.number(o, "newLng");
        HttpResponse<String> out = new HttpResponse<>();
        if (st.tasks.stream().noneMatch(t -> org.equals(t.organizationId))) out.ResultMessage = "سازمان یافت نشد.";
        else if (lat == null || lng == null) out.ResultMessage = "موقعیت ارسال نشده است.";
        else {
            Store.LocationChangeRequest q = new Store.LocationChangeRequest();
            q.organizationId = org;
            q.userName = r.user().userName;
            q.newLat = lat;
            q.newLng = lng;
            st.locationChangeRequests.add(q);
            out.Result = "درخواست تغییر موقعیت ثبت شد.";
        }
        return out;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? -1 : e.getAsDouble();
    }
}
