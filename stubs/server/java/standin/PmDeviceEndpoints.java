// Stand-in for the company's servers, written for this project: the PM device, ATM body/module and
// final compare endpoints (jobs 14, 15, 17), each computing its answer from the request and the store.
package standin;

import static standin.StandInServer.GSON;
import static standin.StandInServer.PM_SERVICES;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.Store.PmDevice;
import standin.Store.PmDeviceTemp;
import standin.Store.PmService;
import standin.Wire.Result;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

/**
 * A visit (a PM service, Store.PmService) lists the devices installed at its branch (status 4 until scanned) and the devices
 * registered during it (pmDeviceTemps: 1 same, 2 changed, 3 new). CRUDOnDeviceTemp applies the
 * registrations to the installed devices and makes the service final.
 */
final class PmDeviceEndpoints {
    private PmDeviceEndpoints() {}

    static void register(StandInServer s) {
        Store st = s.store();
        s.route(PM_SERVICES, "PostSummaryDeviceTemp", r -> withVisit(st, r.obj(), v -> summary(st, v, opt(r.obj(), "parentCategoryId"))));
        s.route(PM_SERVICES, "CheckDeviceState", r -> checkDeviceState(st, r.obj()));
        s.route(PM_SERVICES, "DeleteDevice", r -> delete(st, r.obj(), false));
        s.route(PM_SERVICES, "DeleteAtm", r -> delete(st, r.obj(), true));
        s.route(PM_SERVICES, "AddPMDeviceTemp", r -> add(st, r.as(PmDeviceTemp.class), 0));
        s.route(PM_SERVICES, "AddAtmBodyTemp", r -> add(st, r.as(PmDeviceTemp.class), 1));
        s.route(PM_SERVICES, "AddAtmModuleInfo", r -> add(st, r.as(PmDeviceTemp.class), 2));
        s.route(PM_SERVICES, "AtmBodyList", r -> withVisit(st, r.obj(), v -> atmBodies(st, v)));
        s.route(PM_SERVICES, "AtmModuleList", r -> withVisit(st, r.obj(), v -> Result.ok(modules(st, v,
                opt(r.obj(), "parentDeviceId"), num(r.obj(), "parentPmDeviceTempId"), num(r.obj(), "atmAliasId")))));
        s.route(PM_SERVICES, "IsMandatoryAtmModule", r -> mandatoryTitles(st, num(r.obj(), "deviceAliasNameId")));
        s.route(PM_SERVICES, "RetrieveDeviceAliasListNew", r -> deviceAliases(st, r.obj()));
        s.route(PM_SERVICES, "RetrieveAtmDeviceAliasListNew", r -> Result.ok(filter(st.pmAliases, a ->
                a.categoryTypeId == num(r.obj(), "childCategoryId")
                        && (a.categoryTypeId != 2 || a.atmModuleTitleId == num(r.obj(), "pmAtmModuleId")))));
        s.route(PM_SERVICES, "GetPersonelInfo", r -> filter(st.pmPersons, p -> p.personelInfo.contains(str(r.obj(), "strData"))));
        s.route(PM_SERVICES, "ExceptionAssetSerial", r -> st.exceptionAssetSerials);
        s.route(PM_SERVICES, "AyandehLocationList", r -> st.ayandehLocations);
        s.route(PM_SERVICES, "PostReaminingDevices", r -> withVisit(st, r.obj(), v -> remaining(st, v, num(r.obj(), "groupId"))));
        s.route(PM_SERVICES, "FinalCheckList", r -> withVisit(st, r.obj(), v -> finalCheckList(st, v)));
        s.route(PM_SERVICES, "AtmFinalCheckList", r -> withVisit(st, r.obj(), v -> atmFinalCheckList(st, v)));
        s.route(PM_SERVICES, "CheckAssetDataExist", r -> withVisit(st, r.obj(), v -> st.pmAssets.stream()
                .allMatch(a -> a.pmServiceOrganizationId != v.pmServiceOrganId || a.newCount != null)
                ? Result.ok(null) : Result.fail("ابتدا تعداد دارایی های شعبه را ثبت نمایید.")));
        s.route(PM_SERVICES, "CRUDOnDeviceTemp", r -> withVisit(st, r.obj(), v -> close(st, v, r.obj(), s.clock())));
    }

    /** One row of a visit's list: an installed device, what was registered for it, or both. */
    record Entry(Store st, PmDevice d, PmDeviceTemp t) {
        int status() { return t != null ? t.status : 4; }
        String serial() { return t != null ? t.serial() : d.qcSerial; }
        Long deviceId() { return d != null ? Long.valueOf(d.deviceId) : t.deviceId; }
        long tempId() { return t != null ? t.pmDeviceTempId : 0; }
        Long aliasId() { return t == null ? Long.valueOf(d.aliasId) : t.newDeviceAliasNameId != null ? t.newDeviceAliasNameId : t.deviceAliasNameId; }
        Store.PmAlias alias() { Long id = aliasId(); return first(st.pmAliases, a -> a.aliasId.equals(id)); }
        String aliasName() { Store.PmAlias a = alias(); return a == null ? null : a.aliasName; }
        /** How the app names an ATM body as the parent of its modules. */
        String bodyKey() { return deviceId() != null ? "d" + deviceId() : "t" + tempId(); }
    }

    static Object withVisit(Store st, JsonObject in, java.util.function.Function<PmService, Object> f) {
        PmService v = st.pmService(num(in, "pmServiceOrganizationId"));
        return v == null ? Result.fail("سرویس یافت نشد.") : f.apply(v);
    }

    static List<PmDeviceTemp> temps(Store st, PmService v) {
        return filter(st.pmDeviceTemps, t -> Objects.equals(t.pmServiceOrganizationId, v.pmServiceOrganId));
    }

    static PmDeviceTemp find(List<PmDeviceTemp> ts, String serial, Long deviceId) {
        return first(ts, t -> (serial != null && serial.equals(t.serial())) || (deviceId != null && deviceId.equals(t.deviceId)));
    }

    static int category(Store st, long aliasId) {
        Store.PmAlias a = first(st.pmAliases, x -> x.aliasId == aliasId);
        return a == null ? 0 : a.categoryTypeId;
    }

    /** The devices installed at the visit's branch and those registered during it, of the given categories. */
    static List<Entry> entries(Store st, PmService v, IntPredicate cat) {
        List<PmDeviceTemp> ts = temps(st, v);
        List<Entry> l = new ArrayList<>();
        for (PmDevice d : st.pmDevices)
            if (d.organizationId == v.organizationId && cat.test(category(st, d.aliasId)))
                l.add(new Entry(st, d, find(ts, null, d.deviceId)));
        for (PmDeviceTemp t : ts)
            if (cat.test(t.categoryTypeId == null ? 0 : t.categoryTypeId) && l.stream().noneMatch(e -> e.t == t))
                l.add(new Entry(st, null, t));
        return l;
    }

    /** SummaryDevice rows (isReadFromBarcode never null: a tap on a row passes it on as a boolean); modules are listed under their ATM body. */
    static Result<List<Map<String, Object>>> summary(Store st, PmService v, Long parentCategoryId) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Entry e : entries(st, v, c -> c != 2 && (parentCategoryId == null || c == parentCategoryId))) {
            Store.PmAlias a = e.alias();
            l.add(m("qcSerial", e.serial(), "deviceAliasName", e.aliasName(), "status", e.status(),
                    "isReadFromBarcode", e.t == null ? Boolean.FALSE : e.t.isReadFromBarcode, "deviceAliasId", e.aliasId(),
                    "deviceGroupId", a == null ? null : a.groupId, "deviceGroupName", a == null ? null : a.groupName));
        }
        return Result.ok(l);
    }

    /** CustomPmDeviceTemp: what is registered for the serial in this visit, else the installed device, else a new one. */
    static Object checkDeviceState(Store st, JsonObject in) {
        String serial = str(in, "newQCSerial");
        return withVisit(st, in, v -> {
            if (serial.isBlank()) return Result.fail("سریال دستگاه خالی است.");
            List<PmDeviceTemp> ts = temps(st, v);
            PmDevice d = first(st.pmDevices, x -> serial.equals(x.qcSerial) && x.organizationId != 0);
            PmDeviceTemp t = find(ts, serial, d == null ? null : d.deviceId);
            JsonObject o;
            if (t != null) {
                o = GSON.toJsonTree(t).getAsJsonObject();
                o.addProperty("isProcessed", true);
            } else if (d != null) {
                Store.PmAlias a = first(st.pmAliases, x -> x.aliasId == d.aliasId);
                o = GSON.toJsonTree(m("deviceId", d.deviceId, "qcSerial", d.qcSerial, "assetSerial", d.assetSerial,
                        "deviceAliasNameId", d.aliasId, "deviceAliasName", a.aliasName, "deviceGroupId", a.groupId,
                        "organizationId", d.organizationId, "parentDeviceId", d.parentDeviceId, "unitNumber", d.unitNumber,
                        "status", 4, "isProcessed", false, "categoryTypeId", a.categoryTypeId)).getAsJsonObject();
            } else {
                o = GSON.toJsonTree(m("newQCSerial", serial, "status", 3, "organizationId", v.organizationId,
                        "categoryTypeId", v.parentCategoryId == 1 ? 1 : 0)).getAsJsonObject();
            }
            o.addProperty("pmServiceOrganizationId", v.pmServiceOrganId);
            o.addProperty("contractId", v.contractId);
            o.addProperty("isActive", true);
            o.addProperty("contractPersonelInfo", v.contractPersonelInfo);
            o.addProperty("organizationPersonelInfo", v.organizationPersonelInfo);
            o.addProperty("isNotReadFromBarcodeCount", ts.stream().filter(x -> Boolean.FALSE.equals(x.isReadFromBarcode)).count());
            Result<JsonObject> res = Result.ok(o);
            return d != null && d.organizationId != v.organizationId ? res.msg("این دستگاه در شعبه دیگری ثبت شده است.") : res;
        });
    }

    /**
     * kind 0 device, 1 ATM body, 2 ATM module. Code 10: the new asset code belongs to another device
     * and is not confirmed yet; code 11: the ATM unit number is taken. "UpdateDevice" when the device
     * was already in the visit's list.
     */
    static Object add(Store st, PmDeviceTemp in, int kind) {
        String serial = in == null ? null : in.serial();
        PmService v = in == null || in.pmServiceOrganizationId == null ? null : st.pmService(in.pmServiceOrganizationId);
        if (v == null || serial == null || serial.isBlank()) return Result.fail("اطلاعات دستگاه کامل نیست.");
        if (in.newAssetSerial != null && !Boolean.TRUE.equals(in.confirmationAssetSerial)) {
            PmDevice owner = first(st.pmDevices, d -> in.newAssetSerial.equals(d.assetSerial) && !Objects.equals(d.deviceId, in.deviceId));
            if (owner != null)
                return code(Result.fail("کد دارایی " + in.newAssetSerial + " متعلق به دستگاه " + owner.qcSerial + " است."), 10);
        }
        List<PmDeviceTemp> ts = temps(st, v);
        PmDeviceTemp old = find(ts, serial, in.deviceId);
        if (kind == 1 && in.unitNumber != null && entries(st, v, c -> c == 1).stream().anyMatch(e -> !serial.equals(e.serial())
                && in.unitNumber.equals(e.t != null && e.t.unitNumber != null ? e.t.unitNumber : e.d != null ? e.d.unitNumber : null)))
            return code(Result.fail("شماره واحد " + in.unitNumber + " برای خودپرداز دیگری ثبت شده است."), 11);
        boolean listed = old != null || (in.deviceId != null && first(st.pmDevices, d -> in.deviceId == d.deviceId && d.organizationId == v.organizationId) != null);
        if (kind == 2) // one module per title on a body
            st.pmDeviceTemps.removeIf(t -> t != old && ts.contains(t) && t.pmAtmModuleTitleId == in.pmAtmModuleTitleId && parentKey(t).equals(parentKey(in)));
        in.pmDeviceTempId = old != null ? old.pmDeviceTempId : st.pmDeviceTemps.stream().mapToLong(t -> t.pmDeviceTempId).max().orElse(9000) + 1;
        if (old != null) st.pmDeviceTemps.set(st.pmDeviceTemps.indexOf(old), in);
        else st.pmDeviceTemps.add(in);
        Result<Object> res = Result.ok(kind == 1 ? m("id", in.pmDeviceTempId) : null);
        return listed ? res.msg("UpdateDevice") : res;
    }

    static Result<Object> code(Result<Object> r, int code) {
        r.code = code;
        return r;
    }

    /** The body a module was registered under, named as Entry.bodyKey names bodies. */
    static String parentKey(PmDeviceTemp t) {
        return t.parentId != null ? "t" + t.parentId : "d" + (t.newParentDeviceId != null ? t.newParentDeviceId : t.parentDeviceId);
    }

    static Object delete(Store st, JsonObject in, boolean atm) {
        String serial = str(in, "newQCSerial");
        return withVisit(st, in, v -> {
            Entry e = first(entries(st, v, c -> true), x -> serial.equals(x.serial()));
            if (e == null) return Result.fail("دستگاه یافت نشد.");
            if (e.t == null) return Result.fail("این دستگاه در این بازدید ثبت نشده است.");
            st.pmDeviceTemps.remove(e.t);
            if (atm) st.pmDeviceTemps.removeIf(t -> Objects.equals(t.pmServiceOrganizationId, v.pmServiceOrganId) && t.categoryTypeId != null
                    && t.categoryTypeId == 2 && parentKey(t).equals(e.bodyKey()));
            return Result.ok(null).msg("دستگاه حذف شد.");
        });
    }

    static List<Store.AtmModuleTitle> titles(Store st, long atmAliasId) {
        return filter(st.atmModuleTitles, t -> t.atmAliasId == atmAliasId);
    }

    static List<Map<String, Object>> mandatoryTitles(Store st, long atmAliasId) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Store.AtmModuleTitle t : titles(st, atmAliasId)) if (t.mandatory) l.add(m("id", t.id));
        return l;
    }

    /** SummaryAtmModule rows (also AtmModuleCheckList): one per module title of the body's ATM model. */
    static List<Map<String, Object>> modules(Store st, PmService v, Long bodyDeviceId, long bodyTempId, long atmAliasId) {
        String key = bodyDeviceId != null ? "d" + bodyDeviceId : "t" + bodyTempId;
        List<Entry> mods = filter(entries(st, v, c -> c == 2), e -> e.t != null ? parentKey(e.t).equals(key)
                : bodyDeviceId != null && bodyDeviceId.equals(e.d.parentDeviceId));
        List<Map<String, Object>> l = new ArrayList<>();
        for (Store.AtmModuleTitle title : titles(st, atmAliasId)) {
            Entry e = first(mods, x -> x.t != null ? x.t.pmAtmModuleTitleId == title.id : x.alias().atmModuleTitleId == title.id);
            l.add(m("atmModuleTitleId", title.id, "atmModuleTitle", title.title, "isMandatory", title.mandatory,
                    "status", e == null ? 6 : e.status(), "qcSerial", e == null ? null : e.serial(),
                    "deviceAliasName", e == null ? null : e.aliasName(), "deviceAliasId", e == null ? null : e.aliasId(),
                    "parentDeviceId", bodyDeviceId, "parentTempDeviceId", bodyTempId == 0 ? null : bodyTempId));
        }
        return l;
    }

    static Result<List<Map<String, Object>>> atmBodies(Store st, PmService v) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Entry e : entries(st, v, c -> c == 1)) {
            Store.PmAlias a = e.alias();
            long aliasId = e.aliasId();
            long done = modules(st, v, e.deviceId(), e.tempId(), aliasId).stream()
                    .filter(x -> (boolean) x.get("isMandatory") && (int) x.get("status") != 4 && (int) x.get("status") != 6).count();
            l.add(m("deviceId", e.deviceId(), "deviceAliasName", e.aliasName(), "qcSerial", e.serial(), "status", e.status(),
                    "deviceAliasId", aliasId, "deviceGroupId", a.groupId, "deviceGroupName", a.groupName, "pmDeviceTempId", e.tempId(),
                    "atmModuleCount", done, "moduleMandatoryCount", mandatoryTitles(st, aliasId).size()));
        }
        return Result.ok(l);
    }

    static Object deviceAliases(Store st, JsonObject in) {
        String phrase = str(in, "phrase").trim().toLowerCase();
        List<Store.PmAlias> l = filter(st.pmAliases, a -> a.categoryTypeId == num(in, "childCategoryId") && a.fullName.toLowerCase().contains(phrase));
        return l.isEmpty() ? Result.fail("دستگاهی با این نام یافت نشد.") : Result.ok(l);
    }

    /** CustomPmRemainingDevices: installed devices of the group not scanned in this visit yet. */
    static Result<List<Map<String, Object>>> remaining(Store st, PmService v, long groupId) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Entry e : entries(st, v, c -> c == 0))
            if (e.t == null && e.alias() != null && e.alias().groupId == groupId)
                l.add(m("deviceId", e.d.deviceId, "aliasId", e.d.aliasId, "aliasName", e.aliasName(), "qcSerial", e.d.qcSerial, "assetSerial", e.d.assetSerial));
        return Result.ok(l);
    }

    /** PmDeviceCheckList rows; code 1 when a UPS is among them. */
    static Result<List<Map<String, Object>>> finalCheckList(Store st, PmService v) {
        List<Map<String, Object>> l = new ArrayList<>();
        boolean ups = false;
        for (Entry e : entries(st, v, c -> c != 2)) {
            PmDeviceTemp t = e.t;
            ups |= e.alias() != null && "UPS".equals(e.alias().groupName);
            l.add(m("id", e.t != null ? e.tempId() : e.deviceId(), "deviceId", e.deviceId(), "status", e.status(), "isActive", true,
                    "qcSerial", t == null ? e.d.qcSerial : t.qcSerial, "newQCSerial", t == null ? null : t.newQCSerial,
                    "assetSerial", t == null ? e.d.assetSerial : t.assetSerial, "newAssetSerial", t == null ? null : t.newAssetSerial,
                    "deviceAliasName", t == null ? e.aliasName() : t.deviceAliasName, "newDeviceAliasName", t == null ? null : t.newDeviceAliasName));
        }
        Result<List<Map<String, Object>>> res = Result.ok(l);
        res.code = ups ? 1 : 0;
        return res;
    }

    /** AtmCheckList rows: each body with its module titles. */
    static Result<List<Map<String, Object>>> atmFinalCheckList(Store st, PmService v) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Entry e : entries(st, v, c -> c == 1))
            l.add(m("parentPmDeviceId", e.tempId(), "parentDeviceId", e.deviceId(), "qcSerial", e.serial(), "deviceAliasName", e.aliasName(),
                    "status", e.status(), "atmModuleTitle", modules(st, v, e.deviceId(), e.tempId(), e.aliasId())));
        return Result.ok(l);
    }

    /** Applies what was registered to the installed devices (devices not found leave the branch) and makes the service final. */
    static Object close(Store st, PmService v, JsonObject in, Clock clock) {
        if (!v.isOpen) return Result.fail("این سرویس قبلا ثبت نهایی شده است.");
        if (in.has("upsInfoNeccessary") && in.get("upsInfoNeccessary").getAsBoolean()) {
            v.upsTemperature = opt(in, "temperature") == null ? null : opt(in, "temperature").intValue();
            v.upsEnvironment = in.has("UpsEnvironment") ? in.get("UpsEnvironment").getAsBoolean() : null;
            v.notAcceptableUps = in.has("notAccpetableUPS") ? in.get("notAccpetableUPS").getAsBoolean() : null;
        }
        List<Entry> all = entries(st, v, c -> true);
        all.sort(Comparator.comparingInt(e -> e.t != null && e.t.categoryTypeId != null && e.t.categoryTypeId == 2 ? 1 : 0));
        Map<Long, Long> bodies = new HashMap<>();
        long next = st.pmDevices.stream().mapToLong(d -> d.deviceId).max().orElse(0);
        for (Entry e : all) {
            PmDeviceTemp t = e.t;
            if (t == null) {
                e.d.organizationId = 0;
                continue;
            }
            PmDevice d = e.d != null ? e.d : first(st.pmDevices, x -> Objects.equals(x.deviceId, t.deviceId));
            if (d == null) {
                d = new PmDevice();
                d.deviceId = ++next;
                st.pmDevices.add(d);
            }
            d.organizationId = v.organizationId;
            d.qcSerial = t.serial();
            if (t.newAssetSerial != null) d.assetSerial = t.newAssetSerial;
            if (e.aliasId() != null) d.aliasId = e.aliasId();
            if (t.unitNumber != null) d.unitNumber = t.unitNumber;
            bodies.put(t.pmDeviceTempId, d.deviceId);
            if (t.categoryTypeId != null && t.categoryTypeId == 2)
                d.parentDeviceId = t.parentId != null ? bodies.get(t.parentId) : t.newParentDeviceId != null ? t.newParentDeviceId : t.parentDeviceId;
        }
        v.isOpen = false;
        v.finalDate = LocalDateTime.now(clock).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        v.persianFinalDate = new PersianDateFormat("Y/m/d").format(new PersianDate(clock.millis()));
        return Result.ok(null).msg("سرویس با موفقیت ثبت شد.");
    }

    // ---- helpers ----

    static <T> T first(List<T> l, Predicate<T> p) {
        for (T x : l) if (p.test(x)) return x;
        return null;
    }

    static <T> List<T> filter(List<T> l, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T x : l) if (p.test(x)) out.add(x);
        return out;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> x = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) x.put((String) kv[i], kv[i + 1]);
        return x;
    }

    static Long opt(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsLong();
    }

    static long num(JsonObject o, String k) {
        Long x = opt(o, k);
        return x == null ? 0 : x;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
