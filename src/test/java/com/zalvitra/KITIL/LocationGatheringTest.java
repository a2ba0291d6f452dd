/*
 * Drives LocationGatheringActivity along two entry paths and through the runtime location prompt.
 * Each test launches the screen with the extras an earlier screen would send. It replaces the map
 * with a proxy whose camera rests on a fixed point, taps the pin and accepts the confirmation
 * dialog. It then checks the next started screen, the toast, or the records in the server's store.
 */
package com.zalvitra.KITIL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.zalvitra.KITIL.model.Branch;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.Store;

/**
 * Job 10, LocationGatheringActivity: the Maskan branch location (QuestionDialog 107 ->
 * RegisterBranchLocation) and the location change request (QuestionDialog 106 ->
 * SetOrganizationLocationChangeRequest). Google's map renderer is not here: the test hands the
 * screen the map the renderer would, one whose camera rests on the given point.
 */
public class LocationGatheringTest extends AppTestBase {

    @Test
    public void maskanBranchWithoutLocationRegistersItThenListsItsDevices() {
        // The branch search and the map both need a signed-in session before the bank screen is
        // launched.
        ListingTest.signedIn(this);
        BankSelectionListingActivity bank = launch(BankSelectionListingActivity.class, null);
        click(bank, R.id.maskanBtn);
        GetBranchCodeActivity search = launch(GetBranchCodeActivity.class, nextStarted(bank));
        // Typing the branch name and picking the suggestion fills branch code 1020, which the
        // devices intent carries at the end.
        ListingTest.pick(search.findViewById(R.id.branchCodeEdittextAutocomplete), "ونک", "1020   شعبه ونک");
        click(search, R.id.continueBtn_getBranchActivity);
        Intent toMap = nextStarted(search);
        // This branch has no stored location, so the search routes to the map screen rather than
        // straight to the branch's devices.
        assertEquals(LocationGatheringActivity.class.getName(), toMap.getComponent().getClassName());

        // The screen is launched with the copy that went through a Parcel, not with toMap itself,
        // so its extras arrive as a real delivery would give them.
        LocationGatheringActivity map = launch(LocationGatheringActivity.class, delivered(toMap));
        click(map, R.id.submitBtn);
        // At this point onMapReady has not run, so there is no camera point to submit and the
        // screen answers with a snackbar.
        assertEquals(app.getString(R.string.shouldInsertLocation), ListingTest.snack(map));
        // From here on the camera target is 35.7575, 51.4100; the pin reads this point as the
        // branch location.
        map.onMapReady(mapResting(35.7575, 51.4100));
        click(map, R.id.pinLocationGatheringActivity);
        // Accepting the confirmation sends the location to the server; only after the reply does
        // the devices screen start.
        ListingTest.accept(ShadowDialog.getLatestDialog());
        Intent toDevices = nextStarted(map);
        assertEquals(BranchDevicesActivity.class.getName(), toDevices.getComponent().getClassName());
        assertEquals("1020", ((Branch) toDevices.getParcelableExtra("Branch")).getBranchCode());
        // Finds the branch with Id 3 in the server's store and checks that the coordinates it
        // received match the camera target to within 1e-9.
        Store.Branch stored = server.store().branches.stream().filter(b -> b.Id == 3).findFirst().get();
        assertEquals(35.7575, stored.Lat, 1e-9);
        assertEquals(51.4100, stored.Lng, 1e-9);
    }

    @Test
    public void locationChangeRequestIsSentForTheTasksOrganization() {
        ListingTest.signedIn(this);
        // Organization 301 is known to the server, so the first request succeeds with the server's
        // confirmation text.
        assertEquals("درخواست تغییر موقعیت ثبت شد.", requestChange("301"));
        // Index 0 is safe here because this is the only request stored so far in this test.
        Store.LocationChangeRequest sent = server.store().locationChangeRequests.get(0);
        // The request carries the user name of the signed-in session, "tech1", not anything typed
        // on the screen.
        assertEquals("tech1", sent.userName);
        assertEquals(35.7222, sent.newLat, 1e-9);
        // Organization 999 is unknown, so the server answers with an error toast instead.
        assertEquals("سازمان یافت نشد.", requestChange("999"));
        // The count stays at 1: the failed request for 999 adds no record.
        assertEquals(1, server.store().locationChangeRequests.size());
    }

    @Test
    public void grantingTheLocationOnTheSystemsPromptSetsTheMapUp() {
        // Permissions are denied first so that onMapReady has to ask for them instead of enabling
        // the location layer at once.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationGatheringActivity map = launch(LocationGatheringActivity.class, new Intent().putExtra("organizationId", "301"));
        List<String> mapCalls = new ArrayList<>();
        map.onMapReady(recordingMap(mapCalls));
        // The request that onMapReady made is kept, so its code and permissions can be echoed back
        // as the system would.
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        assertFalse(mapCalls.contains("setMyLocationEnabled"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Only this callback, with the permissions now granted, makes the screen call
        // setMyLocationEnabled on the recorded map.
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(mapCalls.contains("setMyLocationEnabled"));
    }

    /** Moves the map of a task's organization (as MapsActivity's change-address button opens it) and confirms. */
    private String requestChange(String organizationId) {
        // Clearing earlier toasts makes the wait below see only this call's answer; without it the
        // second call would return the first call's toast at once.
        ShadowToast.reset();
        LocationGatheringActivity map = launch(LocationGatheringActivity.class, new Intent().putExtra("organizationId", organizationId));
        map.onMapReady(mapResting(35.7222, 51.4101));
        click(map, R.id.pinLocationGatheringActivity);
        ListingTest.accept(ShadowDialog.getLatestDialog());
        // The server's reply comes back asynchronously, so the toast is polled for rather than
        // read at once.
        waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The intent as another activity receives it: through a Parcel, which turns a missing Lat/Lng into -1. */
    static Intent delivered(Intent sent) {
        // Writes the intent into a fresh Parcel and reads it back, as the system does between
        // activities.
        Parcel p = Parcel.obtain();
        sent.writeToParcel(p, 0);
        // The position is rewound to 0 so that createFromParcel reads from the start of what was
        // just written.
        p.setDataPosition(0);
        Intent got = Intent.CREATOR.createFromParcel(p);
        // The Parcel goes back to its pool once the new intent has been read out of it.
        p.recycle();
        // Without the app's class loader on the extras, getParcelableExtra("Branch") could not
        // rebuild the Branch object.
        got.setExtrasClassLoader(Branch.class.getClassLoader());
        return got;
    }

    /** A map whose camera rests on the point, as Google's renderer hands it to onMapReady. */
    static GoogleMap mapResting(double lat, double lng) {
        // Zoom 15 with tilt 0 and bearing 0; only the target matters to the screen's pin.
        CameraPosition at = new CameraPosition(new LatLng(lat, lng), 15, 0, 0);
        // The proxy answers getCameraPosition with the fixed position and returns null for every
        // other delegate method, so only the camera carries data.
        return new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(IGoogleMapDelegate.class.getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class}, (p, m, a) -> m.getName().equals("getCameraPosition") ? at : null));
    }
}
