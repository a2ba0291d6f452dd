// Stand-in for the company's servers, written for this project: En device registration (job 22)
// and the USB code (job 23), answered from the store.
package standin;

import static standin.StandInServer.PM_SERVICES;

import standin.StandInServer.Request;
import standin.Store.EnDevice;
import standin.Store.EnDeviceInfo;
import standin.Wire.Result;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

final class EnEndpoints {
    private EnEndpoints() {}

    static final String NOT_THIS_BRANCH = "دستگاه در این قرارداد و شعبه یافت نشد.";

    static void register(StandInServer s) {
        Store st = s.store();
        s.route(PM_SERVICES, "EnGetContract", r -> st.enContracts.stream().filter(c -> c.userNames.contains(r.user().userName)).toList());
        s.route(PM_SERVICES, "EnGetOrganization", r -> organizations(st, r));
        s.route(PM_SERVICES, "EnGetOrganizationDevices", r -> devices(st, r));
        s.route(PM_SERVICES, "EnCheckDeviceInfo", r -> checkDevice(st, r));
        s.route(PM_SERVICES, "EnGetSubMenus", r -> st.enSubMenus);
        s.route(PM_SERVICES, "EnInsertDeviceInfo", r -> insertDeviceInfo(st, r));
        s.route(PM_SERVICES, "GetHashedValue", r -> hashedValue(r));
    }

    /** SearchOrganization {contractId, searchReq}: the contract's organizations whose name contains the text. */
    static List<Store.EnOrganization> organizations(Store st, Request r) {
        long contractId = r.obj().has("contractId") ? r.obj().get("contractId").getAsLong() : 0;
        String q = r.obj().has("searchReq") ? r.obj().get("searchReq").getAsString().trim() : "";
        return st.enOrganizations.stream().filter(o -> o.contractIds.contains(contractId) && o.name.contains(q)).toList();
    }

    /** OrgContract {organId, contractId}. */
    static Result<List<EnDevice>> devices(Store st, Request r) {
        long organId = r.obj().get("organId").getAsLong(), contractId = r.obj().get("contractId").getAsLong();
        List<EnDevice> l = new ArrayList<>();
        for (EnDevice d : st.enDevices)
            if (d.organId == organId && d.contractId == contractId) {
                d.isChecked = info(st, d.deviceId) != null;
                l.add(d);
            }
        return Result.ok(l);
    }

    /** The app's DeviceInfoResponse. */
    static class DeviceInfoResponse {
        long qcSerial;
        EnDeviceInfo enDeviceInfo;
    }

    /** EnCheckDeviceInfo {deviceId, contractId, organizationId}: the device's registered info, or a new record for it. */
    static Result<DeviceInfoResponse> checkDevice(Store st, Request r) {
        EnDevice d = device(st, r.obj().get("deviceId").getAsLong(), r.obj().get("organizationId").getAsLong(),
                r.obj().get("contractId").getAsLong());
        if (d == null) return Result.fail(NOT_THIS_BRANCH);
        DeviceInfoResponse out = new DeviceInfoResponse();
        out.qcSerial = d.qcSerial;
        out.enDeviceInfo = info(st, d.deviceId);
        if (out.enDeviceInfo == null) {
            out.enDeviceInfo = new EnDeviceInfo();
            out.enDeviceInfo.deviceId = d.deviceId;
            out.enDeviceInfo.deviceName = d.aliasName;
            out.enDeviceInfo.organizationId = d.organId;
        }
        return Result.ok(out);
    }

    /** EnDeviceInfoCustomReq {deviceInfo, organId, contractId}: stores the info; an IP may belong to one device only. */
    static Result<Void> insertDeviceInfo(Store st, Request r) {
        EnDeviceInfo in = StandInServer.GSON.fromJson(r.obj().get("deviceInfo"), EnDeviceInfo.class);
        EnDevice d = in == null ? null : device(st, in.deviceId, r.obj().get("organId").getAsLong(), r.obj().get("contractId").getAsLong());
        if (d == null) return Result.fail(NOT_THIS_BRANCH);
        for (EnDeviceInfo o : st.enDeviceInfos)
            if (o.deviceId != d.deviceId && o.ipAddress != null && o.ipAddress.equals(in.ipAddress))
                return Result.fail("آدرس IP " + in.ipAddress + " برای دستگاه دیگری ثبت شده است.");
        in.allInOneModelName = name(st.enSubMenus.clientModels, in.allInOneModelId);
        in.osNameName = name(st.enSubMenus.osNameModels, in.osNameId);
        in.osArchitectureName = name(st.enSubMenus.osArchitectureNameModels, in.osArchitectureId);
        in.performationPrinterName = name(st.enSubMenus.printerNameModels, in.performationPrinterId);
        if (in.allInOneModelName == null || in.osNameName == null || in.osArchitectureName == null || in.performationPrinterName == null)
            return Result.fail("مدل انتخاب شده معتبر نیست.");
        EnDeviceInfo old = info(st, d.deviceId);
        in.id = old != null ? old.id : st.enDeviceInfos.stream().mapToLong(o -> o.id).max().orElse(0) + 1;
        in.deviceName = d.aliasName;
        in.organizationId = d.organId;
        st.enDeviceInfos.remove(old);
        st.enDeviceInfos.add(in);
        return Result.<Void>ok(null).msg("اطلاعات دستگاه ثبت شد.");
    }

    /** The app's UsbRequest and UsbRespone. */
    static class Usb {
        String val1, val2, val3, hashedValue;
    }

    /** The hashed value is the SHA-256 (hex) of "val1,val2,val3". */
    static Result<Usb> hashedValue(Request r) throws Exception {
        Usb u = r.as(Usb.class);
        if (u == null || blank(u.val1) || blank(u.val2) || blank(u.val3)) return Result.fail("هر سه کد لازم است.");
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((u.val1 + "," + u.val2 + "," + u.val3).getBytes(StandardCharsets.UTF_8));
        u.hashedValue = HexFormat.of().formatHex(digest);
        return Result.ok(u);
    }

    static EnDevice device(Store st, long deviceId, long organId, long contractId) {
        for (EnDevice d : st.enDevices)
            if (d.deviceId == deviceId && d.organId == organId && d.contractId == contractId) return d;
        return null;
    }

    static EnDeviceInfo info(Store st, long deviceId) {
        for (EnDeviceInfo i : st.enDeviceInfos) if (i.deviceId == deviceId) return i;
        return null;
    }

    static String name(List<Store.EnDataModel> l, int id) {
        for (Store.EnDataModel m : l) if (m.id == id) return m.name;
        return null;
    }

    static boolean blank(String v) { return v == null || v.isBlank(); }
}
