// Stand-in for the company's servers, written for this project: client and server hardware
// information (job 21), answered from the store.
package standin;

import static standin.StandInServer.PM_SERVICES;

import standin.StandInServer.Request;
import standin.Store.ClientHdd;
import standin.Store.ClientInfo;
import standin.Store.HwDevice;
import standin.Store.HwOrgan;
import standin.Store.ServerHdd;
import standin.Store.ServerInfo;
import standin.Store.TypeRow;
import standin.Wire.Result;

import java.util.ArrayList;
import java.util.List;

final class HardwareEndpoints {
    private HardwareEndpoints() {}

    static final String SAVED = "اطلاعات با موفقیت ثبت شد.";
    static final String NO_DEVICE = "دستگاه یافت نشد.";
    static final String NO_INFO = "برای این دستگاه هنوز اطلاعاتی ثبت نشده است.";
    static final String BAD_TYPE = "مقدار انتخاب شده معتبر نیست.";
    static final String NO_HDD = "حداقل یک هارد دیسک وارد نمایید.";

    static void register(StandInServer s) {
        Store st = s.store();
        s.route(PM_SERVICES, "GetOrganizationInfo", r -> organs(st, r.obj().has("strData") ? r.obj().get("strData").getAsString() : ""));
        s.route(PM_SERVICES, "GetClientList", r -> devices(st, r, false));
        s.route(PM_SERVICES, "GetDevicesList", r -> devices(st, r, true));
        s.route(PM_SERVICES, "GetClientInfoDetails", r -> st.clientLookups);
        s.route(PM_SERVICES, "GetServerInfo", r -> st.serverLookups);
        s.route(PM_SERVICES, "GetClientInfo", r -> info(st, r, false));
        s.route(PM_SERVICES, "GetServerInfoResponse", r -> info(st, r, true));
        s.route(PM_SERVICES, "UpdateClientInfo", r -> updateClient(st, r.as(ClientInfo.class)));
        s.route(PM_SERVICES, "UpdateServerInfo", r -> updateServer(st, r.as(ServerInfo.class)));
    }

    /** Branches whose code or name contains the text. */
    static List<HwOrgan> organs(Store st, String text) {
        String q = text.trim();
        List<HwOrgan> l = new ArrayList<>();
        if (q.isEmpty()) return l;
        for (HwOrgan o : st.hwOrgans)
            if (String.valueOf(o.branchCode).contains(q) || (o.branchName != null && o.branchName.contains(q))) l.add(o);
        return l;
    }

    /** The branch's PCs (server=false) or servers; isPerfomed = hardware info saved for it. */
    static Result<List<HwDevice>> devices(Store st, Request r, boolean server) {
        long organ = r.obj().has("organId") ? r.obj().get("organId").getAsLong() : 0;
        if (st.hwOrgans.stream().noneMatch(o -> o.id == organ)) return Result.fail("شعبه یافت نشد.");
        List<HwDevice> l = new ArrayList<>();
        for (HwDevice d : st.hwDevices)
            if (d.organId == organ && d.server == server) {
                d.isPerfomed = server ? serverInfo(st, d.deviceId) != null : clientInfo(st, d.deviceId) != null;
                l.add(d);
            }
        return Result.ok(l);
    }

    /** GetClientInfo / GetServerInfoResponse: the saved record of the device, or no data with a message. */
    static Result<Object> info(Store st, Request r, boolean server) {
        long id = r.obj().has("id") ? r.obj().get("id").getAsLong() : 0;
        if (device(st, id, server) == null) return Result.fail(NO_DEVICE);
        Object found = server ? serverInfo(st, id) : clientInfo(st, id);
        return found == null ? Result.ok(null).msg(NO_INFO) : Result.ok(found);
    }

    static Result<Void> updateClient(Store st, ClientInfo in) {
        if (in == null || device(st, in.oldDeviceId, false) == null) return Result.fail(NO_DEVICE);
        ClientInfo old = clientInfo(st, in.oldDeviceId);
        if (in.clientInfoId != null && (old == null || !old.clientInfoId.equals(in.clientInfoId))) return Result.fail(NO_INFO);
        if (in.hddInfoResponse == null || in.hddInfoResponse.isEmpty()) return Result.fail(NO_HDD);
        Store.ClientLookups k = st.clientLookups;
        if (name(k.cpuTypeList, in.cpuTypeId) == null || name(k.mainboardTypeList, in.mainboardTypeId) == null) return Result.fail(BAD_TYPE);
        in.clientInfoId = old != null ? old.clientInfoId : 1 + st.clientInfos.stream().mapToLong(c -> c.clientInfoId).max().orElse(0);
        long hddId = nextHddId(st.clientInfos.stream().flatMap(c -> c.hddInfoResponse.stream()).mapToLong(h -> h.id).max().orElse(0), in.hddInfoResponse.stream().mapToLong(h -> h.id).max().orElse(0));
        for (ClientHdd h : in.hddInfoResponse) {
            if ((h.hddCapacityTypeName = name(k.capacityTypeList, h.hddCapacityTypeId)) == null) return Result.fail(BAD_TYPE);
            if (h.id == 0) h.id = hddId++;
            h.clientInfoId = in.clientInfoId;
        }
        st.clientInfos.remove(old);
        st.clientInfos.add(in);
        return Result.<Void>ok(null).msg(SAVED);
    }

    static Result<Void> updateServer(Store st, ServerInfo in) {
        if (in == null || device(st, in.oldDeviceId, true) == null) return Result.fail(NO_DEVICE);
        ServerInfo old = serverInfo(st, in.oldDeviceId);
        if (in.serverInfoId != null && (old == null || !old.serverInfoId.equals(in.serverInfoId))) return Result.fail(NO_INFO);
        if (in.hddInfoResponse == null || in.hddInfoResponse.isEmpty()) return Result.fail(NO_HDD);
        Store.ServerLookups k = st.serverLookups;
        if (name(k.serverType, in.serverTypeId) == null || name(k.serverGeneration, in.serverGenerationId) == null
                || name(k.serverTapeType, in.serverTapeTypeId) == null) return Result.fail(BAD_TYPE);
        in.serverInfoId = old != null ? old.serverInfoId : 1 + st.serverInfos.stream().mapToLong(c -> c.serverInfoId).max().orElse(0);
        long hddId = nextHddId(st.serverInfos.stream().flatMap(c -> c.hddInfoResponse.stream()).mapToLong(h -> h.id).max().orElse(0), in.hddInfoResponse.stream().mapToLong(h -> h.id).max().orElse(0));
        for (ServerHdd h : in.hddInfoResponse) {
            h.hddFrameSizeName = name(k.hddFrameSize, h.hddFrameSizeId);
            h.hddCapacityTypeName = name(k.capacityType, h.hddCapacityTypeId);
            h.hddTechnologyName = name(k.hddTechnology, h.hddTechnologyId);
            h.hddSpeedName = name(k.hddSpeed, h.hddSpeedId);
            if (h.hddFrameSizeName == null || h.hddCapacityTypeName == null || h.hddTechnologyName == null || h.hddSpeedName == null)
                return Result.fail(BAD_TYPE);
            if (h.id == 0) h.id = hddId++;
            h.serverInfoId = in.serverInfoId;
        }
        st.serverInfos.remove(old);
        st.serverInfos.add(in);
        return Result.<Void>ok(null).msg(SAVED);
    }

    // ---- helpers ----

    static HwDevice device(Store st, long id, boolean server) {
        for (HwDevice d : st.hwDevices) if (d.deviceId == id && d.server == server) return d;
        return null;
    }

    static ClientInfo clientInfo(Store st, long deviceId) {
        for (ClientInfo c : st.clientInfos) if (c.oldDeviceId == deviceId) return c;
        return null;
    }

    static ServerInfo serverInfo(Store st, long deviceId) {
        for (ServerInfo c : st.serverInfos) if (c.oldDeviceId == deviceId) return c;
        return null;
    }

    static String name(List<TypeRow> l, int id) {
        for (TypeRow t : l) if (t.id == id) return t.name;
        return null;
    }

    static long nextHddId(long storeMax, long requestMax) { return Math.max(storeMax, requestMax) + 1; }
}
