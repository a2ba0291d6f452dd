/*
 * Lets a user pick a branch's position by centring the map under a fixed pin, then saves it or
 * moves on to the branch's devices screen. The starting position comes from a Branch parcelable or
 * from latitude and longitude extras. Once the map is ready and location permission is held, a
 * GoogleApiClient connects and fetches the device's last location, and the camera then frames the
 * branch marker and the device together. Every camera stop records the map centre in
 * newbranchLocation. Tapping the pin asks for confirmation, and a true answer from QuestionDialog
 * sends that centre to the server through registerBranchLocation.
 */
package com.zalvitra.KITIL;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Dialog.CircularDialog;
import com.zalvitra.KITIL.Dialog.NewsDialog;
import com.zalvitra.KITIL.Dialog.QuestionDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.model.Branch;
import com.zalvitra.KITIL.model.ServiceResult;

import retrofit2.Call;
import retrofit2.Response;

public class LocationGatheringActivity extends FragmentActivity implements
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener,
        QuestionDialog.IHandleReturnData {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to tell
     * this activity's location request apart.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    Context mContext;
    GoogleApiClient mGoogleApiClient;
    SupportMapFragment mapFragment;
    String organizationId;
    /**
     * Device's last known position, filled only in onConnected; while it is null the camera
     * centres on a single point rather than framing two.
     */
    LatLng mLastLatLng;
    /**
     * branchLocation is the stored position shown as a marker; newbranchLocation is the map centre
     * the user has chosen, kept current by the camera-idle listener and the pin tap.
     */
    LatLng branchLocation, newbranchLocation;
    /**
     * True only when a Branch parcelable arrived in the intent; it decides which confirmation
     * dialog the pin opens.
     */
    private boolean AFTER_GETBRANCHCODE_ACTIVITY = false;
    private Branch branch;
    ImageView correctLocationImageView;
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_gathering_activity);
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapLocationGatheringActivity);
        mapFragment.getMapAsync(this);
        mContext = LocationGatheringActivity.this;
        MaterialButton submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        Intent intent = getIntent();
        // A Branch extra takes priority over the branchLat/branchLng extras, and only in that case
        // is the submit button shown.
        if (null != intent.getParcelableExtra("Branch")) {
            submitBtn.setVisibility(View.VISIBLE);
            branch = intent.getParcelableExtra("Branch");
            if (null != branch) {
                // -1.0 in either coordinate marks a branch with no saved position, so no marker is
                // placed for it.
                if (branch.getLat() != -1.0 && branch.getLng() != -1.0) {
                    branchLocation = new LatLng(branch.getLat(), branch.getLng());
                }
                AFTER_GETBRANCHCODE_ACTIVITY = true;
            }
        } else if (intent.getDoubleExtra("branchLat", 0) != 0 && intent.getDoubleExtra("branchLng",
                0) != 0) {
            branchLocation = new LatLng(intent.getDoubleExtra("branchLat", 0),
                    intent.getDoubleExtra("branchLng", 0));
        }
        organizationId = intent.getStringExtra("organizationId");

        correctLocationImageView = findViewById(R.id.pinLocationGatheringActivity);
        correctLocationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mMap) {
                    // Falls back to the current camera centre if the user taps before any
                    // camera-idle event has set a position.
                    if (null == newbranchLocation) {
                        newbranchLocation = mMap.getCameraPosition().target;
                    }
                    // Without a Branch parcelable the user is asked to confirm changing the
                    // location; with one, a submit-data question is shown instead.
                    if (null != newbranchLocation && !AFTER_GETBRANCHCODE_ACTIVITY) {
                        showChangeLocationServiceDialog();
                    } else if (AFTER_GETBRANCHCODE_ACTIVITY) {
                        new QuestionDialog(mContext, getResources().getString(
                                R.string.editLocationServiceHeader),
                                getResources().getString(
                                        R.string.editBranchLocationServiceMessage),
                                AppConstant.SUBMIT_DATA_ENTRY).show();
                    }
                }
            }
        });
        // Shown on every creation, and again from the submit button when the branch has no
        // position.
        showHelpDialog();
    }

    private void showHelpDialog() {
        NewsDialog newsDialog = new NewsDialog(LocationGatheringActivity.this,
                getResources().getString(
                        R.string.editLocationHelpHeader),
                getResources().getString(
                        R.string.editLocationHelpMessage),
                -1);
        newsDialog.show();
    }

    /**
     * Passes the organization id and the chosen centre, as decimal strings, to the dialog in a
     * Bundle; newbranchLocation must already be set, which the pin tap guarantees before calling
     * here.
     */
    private void showChangeLocationServiceDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("organizationId", organizationId);
        bundle.putString("newLat",Double.toString(newbranchLocation.latitude));
        bundle.putString("newLng",Double.toString(newbranchLocation.longitude));
        new QuestionDialog(LocationGatheringActivity.this,
                getResources().getString(
                        R.string.editLocationServiceHeader),
                getResources().getString(
                        R.string.editLocationServiceMessage),
                AppConstant.CHANGE_LOCATION_SERVICE_ACCEPT,
                true,
                bundle).show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (null != mMap) {
            // From Android M on, permissions are granted at run time, so the client and
            // my-location layer are only set up here when the permission is already held.
            // Otherwise the setup waits for onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    buildGoogleApiClient();
                    mMap.setMyLocationEnabled(true);
                    setupShowMapAndLocations();
                } else {
                    checkLocationPermission();
                }
            } else {
                buildGoogleApiClient();
                setupShowMapAndLocations();
                mMap.setMyLocationEnabled(true);
            }
            // Runs after every pan or zoom stops, so newbranchLocation always follows what sits
            // under the fixed pin image.
            mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    newbranchLocation = mMap.getCameraPosition().target;
                }
            });

        }
    }

    /**
     * Usually runs twice: first from map setup, when mLastLatLng is still null, and again from
     * onConnected once a last location exists. A latitude of exactly 0.0 is treated as no branch
     * location.
     */
    private void setupShowMapAndLocations() {
        if (null != branchLocation && branchLocation.latitude != 0.0) {
            Bitmap smallMarker;
            BitmapDescriptor markerIcon;
            MarkerOptions branchMarkerOptions;
            // Scales the pin drawable to 100 by 125 pixels for use as the marker icon.
            smallMarker = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.pinbranch),
                    100, 125, false);

            markerIcon = BitmapDescriptorFactory.fromBitmap(smallMarker);
            branchMarkerOptions = new MarkerOptions()
                    .position(branchLocation)
                    .title("محل شعبه")
                    .icon(markerIcon);
            mMap.addMarker(branchMarkerOptions);
            // With both points known, the camera animates to the smallest bounds holding the
            // branch and the device, with 65 pixels of padding. Otherwise it jumps straight to the
            // branch at zoom 15.
            if (null != mLastLatLng) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(branchMarkerOptions.getPosition());
                builder.include(mLastLatLng);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                        builder.build(),
                        65
                );
                mMap.animateCamera(cameraUpdate);
            } else {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(branchLocation,
                        15.0f));
            }
        } else if (mLastLatLng != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLastLatLng,
                    15.0f));
        }

    }

    /**
     * connect() returns at once; the result comes later through onConnected or onConnectionFailed
     * on this activity.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * The last location can be null, for example when no fix has been recorded yet; the camera is
     * then left where setupShowMapAndLocations first placed it.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            Location mLastLocation = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);
            if (null != mLastLocation) {
                mLastLatLng = new LatLng(mLastLocation.getLatitude(),
                        mLastLocation.getLongitude());
                setupShowMapAndLocations();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    /**
     * Asks only when the fine-location permission is missing. If the system says a rationale
     * should be shown, the request is made from the dialog's button instead of straight away.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

// Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                new AlertDialog.Builder(this)
                        .setTitle("نیاز به مکان نما")
                        .setMessage("برنامه نیزا به اطلاعات مکانی شما دارد.")
                        .setPositiveButton("باشه", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(LocationGatheringActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);

            }
        }
    }

    /**
     * A denial or an empty result array, which happens when the request is cancelled, leaves the
     * map without the client or the my-location layer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once the user grants it, the map is set up as onMapReady does with the permission.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && null != mMap) {
            buildGoogleApiClient();
            mMap.setMyLocationEnabled(true);
            setupShowMapAndLocations();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is routed here; the pin image has its own listener set in
        // onCreate.
        switch (view.getId()) {
            case R.id.submitBtn:
                // getLat and getLng can return null, so each is checked for null before it is
                // compared with the -1.0 no-position value.
                if (branch.getLat() == null || branch.getLat() == -1.0 || branch.getLng() ==
                        null || branch.getLng() == -1.0) {
                    Snackbar snackbar = Snackbar.make(findViewById(
                            R.id.mainRelativeLayoutLocationGatheringActivity),
                            getResources()
                                    .getString(R.string.shouldInsertLocation), Snackbar
                            .LENGTH_LONG);
                    snackbar.show();
                    showHelpDialog();
                } else {
                    // Because the branch already has a saved position, the user goes straight on
                    // without saving the current map centre.
                    openBranchDeviceActivity(branch);
                }
                break;
        }

    }

    /**
     * Integer results from QuestionDialog are ignored here; only the boolean form leads to any
     * action.
     */
    @Override
    public void onReturnData(int requestCode) {

    }

    @Override
    public void onReturnData(boolean data) {
        // Registration runs only when the dialog answer is true; a false answer leaves the screen
        // as it was.
        if (data) {
            registerBranchLocation();
        }
    }

    /**
     * Builds the request from the stored token, the branch's code and name, and the chosen map
     * centre as decimal strings; the local JsonObject hides the branchLocation field within this
     * method. branch and newbranchLocation must be non-null by this point.
     */
    private void registerBranchLocation() {
        JsonObject branchLocation = new JsonObject();
        branchLocation.addProperty("token", OfflineData.getOldGUID(mContext));
        branchLocation.addProperty("branchCode",
                branch.getBranchCode());

        branchLocation.addProperty("lat", Double.toString(newbranchLocation.latitude));
        branchLocation.addProperty("lng",
                Double.toString(newbranchLocation.longitude));
        branchLocation.addProperty("branchTitle", branch.getBranchName());

        // The progress dialog is handed to RetrofitCallback along with the activity; this method
        // never dismisses it itself.
        CircularDialog dialog = new CircularDialog(LocationGatheringActivity.this ,
                "بررسی",
                "در حال بررسی اطلاعات، لطفا کمی شکیبا باشید.");

        dialog.show();
        RetrofitInstance.getServices(RetrofitInstance.URLs.LISTING_DATA)
                .RegisterBranchLocation(branchLocation)
                .enqueue(new RetrofitCallback<ServiceResult<Boolean>>(dialog,
                        LocationGatheringActivity.this) {
                    @Override
                    public void onMyResponse(Call<ServiceResult<Boolean>> call, Response<ServiceResult<Boolean>> response) {
                        // Three outcomes: Result true moves on to the devices screen, Result false
                        // shows the server's Message, and a null Result or unsuccessful response
                        // shows nothing.
                        if (response.isSuccessful() && null != response.body()) {
                            if (null != response.body().Result && response.body().Result) {
                                if (null != branch) {
                                    openBranchDeviceActivity(branch);
                                } else {
                                    Snackbar snackbar = Snackbar.make(findViewById(
                                            R.id.mainRelativeLayoutLocationGatheringActivity),
                                            getResources().getString(R.string.barnchIsNull),
                                            Snackbar
                                                    .LENGTH_LONG);
                                    snackbar.show();
                                }
                            } else if (null != response.body().Result) {
                                Snackbar snackbar = Snackbar
                                        .make(findViewById(R
                                                .id.mainRelativeLayoutLocationGatheringActivity), response.body().Message, Snackbar
                                                .LENGTH_LONG);
                                snackbar.show();
                            }
                        }
                    }

                    // Runs for network or parsing failures and shows a generic retry message; the
                    // user can tap the pin again to resend.
                    @Override
                    public void onMyFailure(Call<ServiceResult<Boolean>> call, Throwable t) {
                        Snackbar snackbar = Snackbar.make(findViewById(R.id
                                        .mainRelativeLayoutLocationGatheringActivity),
                                getResources().getString(R.string.failed_tryAgain),
                                Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                });
    }

    /**
     * finish() takes this screen off the back stack, so pressing back from the devices screen does
     * not come back here.
     */
    private void openBranchDeviceActivity(Branch branch) {
        Intent intent = new Intent(mContext, BranchDevicesActivity.class);
        intent.putExtra("Branch", branch);
        startActivity(intent);
        finish();
    }
}
