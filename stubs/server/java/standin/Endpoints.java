// Stand-in for the company's servers, written for this project: the endpoint handlers, each
// computing its answer from the request and the store.
package standin;

import static standin.StandInServer.DOWNLOAD_FILE;
import static standin.StandInServer.LISTING_DATA;
import static standin.StandInServer.NEW_URL_TRACKING;
import static standin.StandInServer.PM_SERVICES;
import static standin.StandInServer.TRACKING_SERVICES;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.StandInServer.Request;
import standin.Store.User;
import standin.Wire.Result;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Registers every endpoint; one line per endpoint, group as the app's callers use it. */
final class Endpoints {
    private Endpoints() {}

    static final String WRONG_LOGIN = "نام کاربری یا رمز عبور اشتباه است.";

    static void register(StandInServer s) {
        s.openRoute(PM_SERVICES, "GetUrlSetting", r -> urlSettings(s));
        s.route(PM_SERVICES, "InvalidSerialRange", r -> s.store().invalidSerialRange);
        s.route(PM_SERVICES, "ChangePassword", r -> changePassword(r));
        s.openRoute(NEW_URL_TRACKING, "Authenticate", r -> authenticate(s, r));
        s.openRoute(NEW_URL_TRACKING, "RefreshToken", r -> refreshToken(s, r));
        s.route(NEW_URL_TRACKING, "CheckOnlineToday", r -> checkOnlineToday(s, r.user()));
        s.route(NEW_URL_TRACKING, "SetWorkingDate", r -> setWorkingDate(s, r));
        s.route(NEW_URL_TRACKING, "GetMonitoringSchedule", r -> monitoringSchedule(s, r.user()));
        s.route(NEW_URL_TRACKING, "GetProcessList", r -> Result.ok(processesOf(s.store(), r.user())));
        s.route(NEW_URL_TRACKING, "GetMixInbox", r -> mixInbox(s.store(), r));
        s.route(NEW_URL_TRACKING, "GetSetting", r -> setting(s.store(), r.user()));
    }

    // ---- PM_SERVICES ----

    static List<Wire.UrlSetting> urlSettings(StandInServer s) {
        List<Wire.UrlSetting> l = new ArrayList<>();
        l.add(new Wire.UrlSetting("URL_PM_SERVICES", s.baseUrl(PM_SERVICES)));
        l.add(new Wire.UrlSetting("URL_TRACKING", s.baseUrl(TRACKING_SERVICES)));
        l.add(new Wire.UrlSetting("NEW_URL_TRACKING", s.baseUrl(NEW_URL_TRACKING)));
        l.add(new Wire.UrlSetting("URL_LISTING_DATA", s.baseUrl(LISTING_DATA)));
        l.add(new Wire.UrlSetting("URL_DOWNLOAD_FILE", s.baseUrl(DOWNLOAD_FILE)));
        // The app keeps any other name as its help link.
        String help = s.store().setting.helpLink;
        if (help != null && !help.isEmpty()) l.add(new Wire.UrlSetting("HELP_LINK", help));
        return l;
    }

    static Result<Void> changePassword(Request r) {
        Wire.ChangePassword in = r.as(Wire.ChangePassword.class);
        User u = r.user();
        if (in == null || in.OldPassword == null || !in.OldPassword.equals(u.password))
            return Result.fail("رمز عبور فعلی اشتباه است.");
        if (in.NewPassword == null || in.NewPassword.isBlank())
            return Result.fail("رمز عبور جدید خالی است.");
        if (in.NewPassword.equals(in.OldPassword))
            return Result.fail("رمز عبور جدید با رمز عبور فعلی یکسان است.");
        u.password = in.NewPassword;
        return Result.<Void>ok(null).msg("رمز عبور با موفقیت تغییر کرد.");
    }

    // ---- NEW_URL_TRACKING ----

    static Result<Wire.TrackerAuthenticateResponse> authenticate(StandInServer s, Request r) {
        Wire.InputAuthenticate in = r.as(Wire.InputAuthenticate.class);
        User u = in == null || in.user == null ? null : s.store().user(in.user.trim());
        if (u == null || in.password == null || !in.password.equals(u.password)) return Result.fail(WRONG_LOGIN);
        StandInServer.Tokens t = s.issueTokens(u);
        Wire.TrackerAuthenticateResponse d = new Wire.TrackerAuthenticateResponse();
        d.userId = u.userId;
        d.userToken = t.access();
        d.refreshToken = t.refresh();
        d.oldGuid = s.newOldGuid(u);
        d.userName = u.userName;
        d.displayString = u.displayString;
        d.personId = String.valueOf(u.personId);
        d.mobileId = in.imei;
        d.personPhotoBase64 = u.personPhotoBase64;
        d.allowForceClose = u.allowForceClose;
        d.isAtmUser = u.isAtmUser;
        d.isKITSupportUser = u.isKITSupportUser;
        d.isPasokhUser = u.isPasokhUser;
        d.isGostaranUser = u.isGostaranUser;
        return Result.ok(d);
    }

    /** Always HTTP 200: a 401 here would send the app's authenticator into another refresh. */
    static Wire.LoginResult refreshToken(StandInServer s, Request r) {
        Wire.RefreshLoginRequest in = r.as(Wire.RefreshLoginRequest.class);
        User u = s.redeemRefreshToken(in == null ? null : in.refreshToken);
        Wire.LoginResult out = new Wire.LoginResult();
        if (u == null) {
            out.message = "توکن نامعتبر است، لطفا دوباره وارد شوید.";
            return out;
        }
        StandInServer.Tokens t = s.issueTokens(u);
        out.status = true;
        out.jwtToken = t.access();
        out.refreshToken = t.refresh();
        return out;
    }

    static Wire.OnlineTodayStatus checkOnlineToday(StandInServer s, User u) {
        Wire.OnlineTodayStatus o = new Wire.OnlineTodayStatus();
        o.specialPerson = u.specialPerson;
        o.existValue = s.store().workingDay(u.userName, s.today().toString()) != null;
        o.locationList = u.baseLocations;
        return o;
    }

    static Result<Void> setWorkingDate(StandInServer s, Request r) {
        User u = r.user();
        Double lat = number(r.obj(), "lat", "latitude"), lng = number(r.obj(), "lng", "lon", "longitude");
        if (lat == null || lng == null) return Result.fail("موقعیت ارسال نشده است.");
        String today = s.today().toString();
        if (s.store().workingDay(u.userName, today) != null)
            return Result.<Void>ok(null).msg("روز کاری امروز قبلا ثبت شده است.");
        if (u.specialPerson && !nearBase(u, lat, lng, s.store().setting.distance))
            return Result.fail("موقعیت شما در محدوده محل استقرار نیست.");
        Store.WorkingDay w = new Store.WorkingDay();
        w.userName = u.userName;
        w.date = today;
        w.lat = lat;
        w.lng = lng;
        w.registeredAt = s.clock().millis();
        s.store().workingDays.add(w);
        return Result.ok(null);
    }

    static Result<Wire.MonitoringSchedule> monitoringSchedule(StandInServer s, User u) {
        Store.Schedule sc = null;
        for (Store.Schedule x : s.store().schedules) if (x.personId == u.personId) sc = x;
        if (sc == null) return Result.fail("برنامه پایش برای شما تعریف نشده است.");
        LocalDate today = s.today();
        ZoneId zone = s.clock().getZone();
        Wire.MonitoringSchedule m = new Wire.MonitoringSchedule();
        m.Id = sc.id;
        m.PersonId = sc.personId;
        m.ScheduleType = sc.scheduleType;
        m.scheduleDateFrom = StandInServer.netDate(today.atTime(LocalTime.parse(sc.from)).atZone(zone).toInstant().toEpochMilli());
        m.scheduleDateTo = StandInServer.netDate(today.atTime(LocalTime.parse(sc.to)).atZone(zone).toInstant().toEpochMilli());
        // The next holiday from today on, if any.
        m.holidayDate = sc.holidays.stream().filter(h -> !LocalDate.parse(h).isBefore(today)).sorted().findFirst().orElse(null);
        return Result.ok(m);
    }

    static List<Store.Process> processesOf(Store st, User u) {
        List<Store.Process> l = new ArrayList<>();
        for (Store.Process p : st.processes) if (u.processIds == null || u.processIds.contains(p.id)) l.add(p);
        l.sort(Comparator.comparingLong(p -> p.id));
        return l;
    }

    /** The user's tasks, optionally of one process (ProcessId = process uid or id), paged by StartIndex/Length. */
    static Result<List<Store.Task>> mixInbox(Store st, Request r) {
        Wire.MixInboxRequest in = r.as(Wire.MixInboxRequest.class);
        String pid = in == null || in.ProcessId == null || in.ProcessId.isBlank() ? null : in.ProcessId.trim();
        List<Store.Task> all = new ArrayList<>();
        for (Store.Task t : st.tasks) {
            if (!t.userName.equals(r.user().userName)) continue;
            Store.Process p = st.process(t.processId);
            if (pid != null && (p == null || !(pid.equalsIgnoreCase(p.uid) || pid.equals(String.valueOf(p.id))))) continue;
            t.processName = p == null ? null : p.title;
            all.add(t);
        }
        int from = in == null ? 0 : Math.max(0, Math.min(in.StartIndex, all.size()));
        int to = in == null || in.Length <= 0 ? all.size() : Math.min(all.size(), from + in.Length);
        Result<List<Store.Task>> res = Result.ok(new ArrayList<>(all.subList(from, to)));
        res.totalCount = all.size();
        return res;
    }

    static Store.Setting setting(Store st, User u) {
        Store.Setting copy = StandInServer.GSON.fromJson(StandInServer.GSON.toJson(st.setting), Store.Setting.class);
        copy.showCreateTicket = u.showCreateTicket;
        return copy;
    }

    // ---- helpers ----

    /** First numeric member whose name matches one of the given names, ignoring case. */
    static Double number(JsonObject o, String... names) {
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            for (String n : names)
                if (e.getKey().equalsIgnoreCase(n) && e.getValue().isJsonPrimitive()) {
                    try { return e.getValue().getAsDouble(); } catch (NumberFormatException ignored) { }
                }
        return null;
    }

    static boolean nearBase(User u, double lat, double lng, double metres) {
        for (Store.BaseLocation b : u.baseLocations)
            if (distanceMetres(lat, lng, b.lat, b.lng) <= metres) return true;
        return false;
    }

    static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
