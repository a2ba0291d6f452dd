/*
 * Tests MapsActivity opened from a PM service and from a task. pmMap builds the PM extras from
 * JSON. readyWithoutLastLocation installs proxy factories for marker icons and camera updates,
 * then calls onMapReady and onConnected as Play services would. The tests check the address and
 * phone fields, the navigation chooser built from lat and lng, and the permission prompt. For a
 * task they check the tracking service's answer and the buttons that open its details or the
 * location change screen.
 */
package com.zalvitra.KITIL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.gson.Gson;
import com.zalvitra.KITIL.Data.Task;
import com.zalvitra.KITIL.Dialog.NewsDialog;
import com.zalvitra.KITIL.model.Response.PmServiceData;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 10, the branch map. The map itself (Play services' renderer) and Google's Directions service
 * are not here; for a task the test plays the part of Play services that tells the screen the map
 * is ready and the location client connected.
 */
public class MapsActivityTest extends AppTestBase {

    /**
     * Reads a TextView's text; the caller supplies an id that resolves to a TextView on this
     * screen.
     */
    private static String text(MapsActivity map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    /** As PMTicketFragmentAdapter's map button opens it. */
    private MapsActivity pmMap(String json) {
        // Gson fills only the fields named in the JSON and leaves the rest at their defaults; the
        // cast picks the Parcelable overload of putExtra.
        return launch(MapsActivity.class, new Intent(app, MapsActivity.class)
                .putExtra("PMServiceData", (Parcelable) new Gson().fromJson(json, PmServiceData.class)));
    }

    /** Play services: the map is ready and the location client connected, with no last location. */
    private void readyWithoutLastLocation(MapsActivity map, List<String> mapCalls) throws Exception {
        // the marker icon and camera factories, which MapsInitializer would take from the renderer
        for (Class<?> factory : new Class<?>[]{BitmapDescriptorFactory.class, CameraUpdateFactory.class}) {
            // Takes the first public method named zza on each factory, the one that receives the
            // delegate the factory would otherwise get from the renderer.
            Method init = Arrays.stream(factory.getMethods()).filter(m -> m.getName().equals("zza")).findFirst().get();
            // Every method of the proxy delegate returns an ObjectWrapper of its first argument,
            // or of its own name when called without arguments, so the factories hand back
            // non-null descriptors without a renderer.
            init.invoke(null, Proxy.newProxyInstance(getClass().getClassLoader(), init.getParameterTypes(),
                    (p, m, a) -> ObjectWrapper.wrap(a == null ? m.getName() : a[0])));
        }
        // The map is handed over first and the location client connects second, with a null bundle
        // and no last location.
        map.onMapReady(recordingMap(mapCalls));
        map.onConnected(null);
    }

    @Test
    public void pmServiceMapShowsTheBranchAndOffersNavigation() throws Exception {
        MapsActivity map = pmMap("{branchAddress:'تهران، بازار بزرگ', branchPhone:'02155000001', lat:35.6766, lng:51.4231}");
        // Opening the PM map shows a NewsDialog straight away.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NewsDialog);
        assertEquals("تهران، بازار بزرگ", text(map, R.id.addressTextView));
        assertEquals("02155000001", text(map, R.id.TellTextView));
        // The PM path hides the task details button and disables address change; these are used
        // only for a task.
        assertEquals(View.GONE, map.findViewById(R.id.moreInfoBtn).getVisibility());
        assertFalse(map.findViewById(R.id.changeAddressBtn).isEnabled());

        click(map, R.id.showMapAppBtn);
        // The button starts a chooser: its main intent is a navigation URI for one app and its
        // first initial intent targets the Google Maps package.
        Intent chooser = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Both URIs use the coordinates as given, lat then lng: 35.6766,51.4231.
        assertEquals("waze://?ll=35.6766,51.4231&navigate=yes", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        Intent google = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("google.navigation:q=35.6766,51.4231&travelmode=driving", google.getDataString());
        assertEquals("com.google.android.apps.maps", google.getPackage());

        List<String> mapCalls = new ArrayList<>();
        readyWithoutLastLocation(map, mapCalls);
        // A marker for the branch is added even though the location client gave no last location.
        assertTrue(mapCalls.contains("addMarker"));

        // This service has no phone and no coordinates.
        map = pmMap("{branchAddress:'تهران، میدان تجریش'}");
        // A missing phone makes the phone row INVISIBLE, not GONE, so the layout keeps its space.
        assertEquals(View.INVISIBLE, map.findViewById(R.id.phoneLayout).getVisibility());
        click(map, R.id.showMapAppBtn);
        // Without coordinates the navigation button only shows a toast.
        assertEquals("آدرس شعبه وجود ندارد.", ShadowToast.getTextOfLatestToast());
        // No chooser is started in that case.
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    @Test
    public void grantingTheLocationOnTheSystemsPromptTurnsItOn() {
        // Denied first, so onMapReady must ask instead of enabling the location layer.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MapsActivity map = pmMap("{branchAddress:'تهران، میدان تجریش'}");
        List<String> mapCalls = new ArrayList<>();
        map.onMapReady(recordingMap(mapCalls));
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        assertFalse(mapCalls.contains("setMyLocationEnabled"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permission result, granted this time, is what finally turns on the map's location
        // layer.
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(mapCalls.contains("setMyLocationEnabled"));
    }

    @Test
    public void taskMapAsksTheTrackingServiceForTheBranchLocation() throws Exception {
        // Signs in first; the intent the login starts is taken and dropped.
        nextStarted(signIn("tech1", "Tech@123"));
        Task task = new Task();
        task.organizationId = "999";
        task.tasUid = "t-inc-09";
        task.ticketCode = "INC-1404-0999";
        task.branchAddress = "تهران، خیابان شریعتی";
        // A phone stored as the text "null" is shown as an empty field, as checked below.
        task.branchPhone = "null";
        task.caseUrl = "about:blank";
        MapsActivity map = launch(MapsActivity.class, new Intent(app, MapsActivity.class).putExtra("TASKITEM", task));
        assertEquals("INC-1404-0999", text(map, R.id.ticketTextView));
        assertEquals("تهران، خیابان شریعتی", text(map, R.id.addressTextView));
        assertEquals("", text(map, R.id.TellTextView));

        // Organization 999 has no stored location, so the tracking service's answer is a message
        // rather than a point.
        readyWithoutLastLocation(map, new ArrayList<>());
        waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("موقعیت این شعبه در سامانه ثبت نشده است.", ShadowToast.getTextOfLatestToast());
        // The same message is shown both as a toast and in the overlay that covers the map.
        assertEquals(View.VISIBLE, map.findViewById(R.id.activityMaps_visibilityRelativeLayout).getVisibility());
        assertEquals("موقعیت این شعبه در سامانه ثبت نشده است.", text(map, R.id.activityMaps_notExistLocTextView));

        click(map, R.id.moreInfoBtn);
        Intent details = shadowOf(map).getNextStartedActivity();
        assertEquals(NewKITILTaskOperationActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the same Task under the key "TASK".
        assertEquals("INC-1404-0999", ((Task) details.getParcelableExtra("TASK")).ticketCode);
        click(map, R.id.changeAddressBtn);
        // With no branch location the change button first shows a toast and still opens the
        // location screen.
        assertEquals(app.getString(R.string.branchLocationNotExist), ShadowToast.getTextOfLatestToast());
        Intent change = shadowOf(map).getNextStartedActivity();
        assertEquals(LocationGatheringActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("999", change.getStringExtra("organizationId"));
        // No branchLat extra is sent, because the tracking service gave no point for this branch.
        assertFalse(change.hasExtra("branchLat"));
    }
}
