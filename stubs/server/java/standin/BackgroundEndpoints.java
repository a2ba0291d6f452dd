// Stand-in for the company's servers, written for this project: what the app's alarms, receivers
// and branch map call (job 24, MapsActivity of job 10).
package standin;

import static standin.StandInServer.NEW_URL_TRACKING;

import com.google.gson.JsonElement;
import standin.StandInServer.Request;
import standin.Store.User;
import standin.Wire.Result;

import java.util.ArrayList;
import java.util.List;

final class BackgroundEndpoints {
    private BackgroundEndpoints() {}

    static void register(StandInServer s) {
        s.route(NEW_URL_TRACKING, "InsertTicketLocation", r -> insertTicketLocation(s.store(), r));
        s.route(NEW_URL_TRACKING, "OpenedTickets", r -> openOperationsOf(s.store(), r.user()));
        s.route(NEW_URL_TRACKING, "AddOrUpdateRegistrationId", r -> registrationId(s.store(), r));
        s.route(NEW_URL_TRACKING, "GetLocationInfo", r -> locationInfo(s.store(), r));
    }

    static List<Store.TicketOperation> openOperationsOf(Store st, User u) {
        List<Store.TicketOperation> l = new ArrayList<>();
        for (Store.TicketOperation o : st.ticketOperations) if (o.userName.equals(u.userName)) l.add(o);
        return l;
    }

    /**
     * Keeps every posted location. Answers code 10 when a location names a ticket operation that is
     * no longer open for the user, which tells the app to forget its opened tickets.
     */
    static Result<Void> insertTicketLocation(Store st, Request r) {
        if (r.body() == null || !r.body().isJsonArray() || r.body().getAsJsonArray().isEmpty())
            return Result.fail("موقعیتی ارسال نشده است.");
        int request = 1;
        for (Store.TicketLocation t : st.ticketLocations) request = Math.max(request, t.request + 1);
        Result<Void> res = Result.ok(null);
        for (JsonElement e : r.body().getAsJsonArray()) {
            Store.TicketLocation t = StandInServer.GSON.fromJson(e, Store.TicketLocation.class);
            if (Math.abs(t.lat) > 90 || Math.abs(t.lng) > 180) return Result.fail("موقعیت نامعتبر است.");
            t.userName = r.user().userName;
            t.request = request;
            st.ticketLocations.add(t);
            if (t.startOperationId != null && t.startOperationId != 0
                    && openOperationsOf(st, r.user()).stream().noneMatch(o -> o.id == t.startOperationId))
                res.code = 10;
        }
        return res;
    }

    static Result<Void> registrationId(Store st, Request r) {
        String id = r.obj().has("strData") && r.obj().get("strData").isJsonPrimitive() ? r.obj().get("strData").getAsString() : "";
        if (id.isBlank()) return Result.fail("شناسه ثبت نامعتبر است.");
        st.registrationIds.put(r.user().userName, id.trim());
        return Result.ok(null);
    }

    static Result<Store.BaseLocation> locationInfo(Store st, Request r) {
        long id = r.obj().has("id") ? r.obj().get("id").getAsLong() : 0;
        for (Store.Organization o : st.pmOrganizations)
            if (o.id == id && o.lat != null && o.lng != null) {
                Store.BaseLocation l = new Store.BaseLocation();
                l.branchAddress = o.address;
                l.branchPhone = o.phone;
                l.lat = o.lat;
                l.lng = o.lng;
                return Result.ok(l);
            }
        return Result.fail("موقعیت این شعبه در سامانه ثبت نشده است.");
    }
}
