/*
 * Shows a branch's location on a Google map for one of two inputs passed in the launching intent,
 * a Task or a PmServiceData, and fills the ticket, address and phone views from it. Once the map
 * is ready and fine-location access is held, a GoogleApiClient connection supplies the device's
 * last known position. The branch is then either marked straight from the PmServiceData
 * coordinates or fetched through Retrofit by the task's organization id. When both positions are
 * known, mapOperation builds a Directions URL; DownloadTask fetches the JSON off the main thread
 * and hands it to ParserTask, which parses it and draws the route as a polyline. mMap, mLastLatLng
 * and branchLocation are written by these callbacks and read by later ones, so the order in which
 * the map and the location client become ready decides which path runs.
 */
package com.zalvitra.KITIL;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zalvitra.KITIL.Data.Task;
import com.zalvitra.KITIL.Dialog.CircularDialog;
import com.zalvitra.KITIL.Dialog.NewsDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.helper.DirectionsJSONParser;
import com.zalvitra.KITIL.model.Id;
import com.zalvitra.KITIL.model.LocationInfo;
import com.zalvitra.KITIL.model.Response.PmServiceData;
import com.zalvitra.KITIL.model.Result;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MapsActivity extends BaseActivity implements OnMapReadyCallback , View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    SupportMapFragment mapFragment;
    private GoogleMap mMap;

    /**
     * Built only after fine-location access is held, and rebuilt on each such call; its
     * onConnected callback reads the last known location.
     */
    GoogleApiClient mGoogleApiClient;
    Location mLastLocation;
    /**
     * Set in onConnected only when a last location exists. mapOperation uses it as the route
     * origin, and while it stays null only the branch is shown.
     */
    LatLng mLastLatLng;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult. Any int
     * works as long as both sides use the same value.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Map polylines for the most recently drawn walking and driving routes, assigned in
     * ParserTask.onPostExecute.
     */
    Polyline polylineWalking;
    Polyline polylineDriving;
    /**
     * Route destination and target of the external navigation button. It is set from PmServiceData
     * in onCreate and setLocationMarker, or from the server reply in getLocation, and stays null
     * until one of those runs.
     */
    LatLng branchLocation;

    /**
     * onCreate fills the views from the task whenever its extra is present, and from pmServiceData
     * only otherwise; both fields keep whatever extras were supplied.
     */
    Task taskItem;
    PmServiceData pmServiceData;

    Button moreInfoBtn;
    Button changeAddressBtn;
    private AppCompatTextView addressTextView;
    private AppCompatTextView tellTextView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forceRTLIfSupported();
        setContentView(R.layout.activity_maps);
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(com.zalvitra.KITIL.R.id.map);
        // getMapAsync only schedules onMapReady, so everything that needs the map happens later,
        // after the views below are filled.
        mapFragment.getMapAsync(this);
        moreInfoBtn = findViewById(com.zalvitra.KITIL.R.id.moreInfoBtn);
        moreInfoBtn.setOnClickListener(this);
        changeAddressBtn = findViewById(com.zalvitra.KITIL.R.id.changeAddressBtn);
        changeAddressBtn.setOnClickListener(this);
        AppCompatTextView ticketTextView = findViewById(R.id.ticketTextView);
        addressTextView = findViewById(R.id.addressTextView);
        tellTextView = findViewById(R.id.TellTextView);
        RelativeLayout ticketInfoRelativeLavout = findViewById(R.id.tiecketInfo);
        LinearLayout phoneLinearLayout = findViewById(R.id.phoneLayout);
        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        Parcelable item = intent.getExtras().getParcelable("TASKITEM");
        pmServiceData = intent.getExtras().getParcelable("PMServiceData");
        if (item != null) {
            taskItem = (Task) item;
            if (taskItem != null){
                // A task with a tas uid shows its ticket code; otherwise the task title is shown.
                if(taskItem.getTasUid() != null)
                    ticketTextView.setText(taskItem.getTicketCode());
                else
                    ticketTextView.setText(taskItem.getTaskTitle());

                // The literal text "null" in any letter case is treated like a missing address,
                // and the same rule is applied to the phone below.
                if(taskItem.getBranchAddress() != null  && !taskItem.getBranchAddress().isEmpty() && !taskItem.getBranchAddress().equalsIgnoreCase("null"))
                    addressTextView.setText(taskItem.getBranchAddress());

                if(taskItem.getBranchPhone() != null  && !taskItem.getBranchPhone().isEmpty() && !taskItem.getBranchPhone().equalsIgnoreCase("null"))
                    tellTextView.setText(taskItem.getBranchPhone());
            }
        }
        else if (pmServiceData != null){
            // In this path the ticket info and the more-info button are hidden and address change
            // is disabled, since both click handlers read from taskItem.
            ticketInfoRelativeLavout.setVisibility(View.GONE);
            addressTextView.setText(pmServiceData.branchAddress);
            if(pmServiceData.branchPhone != null && !pmServiceData.branchPhone.isEmpty())
                tellTextView.setText(pmServiceData.branchPhone);
            else phoneLinearLayout.setVisibility(View.INVISIBLE);
            moreInfoBtn.setVisibility(View.GONE);
            changeAddressBtn.setEnabled(false);
            // Coordinates set here let onMapReady or onConnected mark the branch with no server
            // call. setLocationMarker relies on this, because it rereads both values unguarded.
            if(pmServiceData.lat != null && pmServiceData.lng != null)
                branchLocation = new LatLng(pmServiceData.lat, pmServiceData.lng);
        }

        Button locationOnMapBtn = findViewById(com.zalvitra.KITIL.R.id.showMapAppBtn);
        locationOnMapBtn.setOnClickListener(v ->{
            if(branchLocation != null) {
                String google_nav_url = "google.navigation:q=" + branchLocation.latitude + "," + branchLocation.longitude + "&travelmode=driving";
                String waze_nav_url = "waze://?ll=" + branchLocation.latitude + "," + branchLocation.longitude + "&navigate=yes";

                Intent intentWaze = new Intent(Intent.ACTION_VIEW, Uri.parse(waze_nav_url));
                Intent intentGoogleNav = new Intent(Intent.ACTION_VIEW, Uri.parse(google_nav_url));
                intentGoogleNav.setPackage("com.google.android.apps.maps");

                // The chooser's main target is the Waze intent, and EXTRA_INITIAL_INTENTS adds the
                // Google Maps intent pinned to its package, so both apps are offered. For a branch
                // at 35.7, 51.4 the Google URI is
                // google.navigation:q=35.7,51.4&travelmode=driving.
                Intent wrapperIntent = Intent.createChooser(intentWaze, "برنامه مورد نظر خود را انتخاب نمایید.");
                wrapperIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intentGoogleNav});
                startActivity(wrapperIntent);
            }
            else
                Toast.makeText(getApplicationContext(),"آدرس شعبه وجود ندارد.",Toast.LENGTH_LONG).show();
        });

        // Runs on every onCreate, so the help dialog also reappears when the activity is
        // recreated.
        showHelpChangeAddressDialog();
    }




    private void forceRTLIfSupported() {
        // Layout direction on views exists only from API 17, so older devices keep their default
        // direction.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }


    private void showHelpChangeAddressDialog() {
        NewsDialog dialog=new NewsDialog(MapsActivity.this, getResources().getString(R.string.editLocationHelpHeader), getResources().getString(R.string.editLocationHelpText),-1);
        dialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Precondition: taskItem is non-null and its organization id parses as a long, or
     * Long.parseLong throws. The progress dialog is handed to RetrofitCallback together with the
     * activity.
     */
    private void getLocation() {

        Id id=new Id(Long.parseLong(taskItem.getOrganizationId()));
        CircularDialog circularDialog=new CircularDialog(MapsActivity.this,"دریافت اطلاعات","در حال دریافت اطلاعات مکانی...");
        circularDialog.show();

        RetrofitInstance.getServices(RetrofitInstance.URLs.NEW_URL_TRACKING).GetLocationInfo(id).enqueue(new RetrofitCallback<Result<LocationInfo>>(circularDialog,MapsActivity.this) {
            @Override
            public void onMyResponse(Call<Result<LocationInfo>> call, Response<Result<LocationInfo>> response) {
                // Failures end in locationNotExist in three shapes. A reply with success false and
                // messages shows the first server message. success false with no messages, or an
                // unsuccessful HTTP response, shows the system-error text. A transport failure
                // (onMyFailure) shows the network-error text.
                if(response.isSuccessful() && response.body()!=null) {
                    if (response.body().success) {
                        branchLocation = new LatLng(response.body().data.lat, response.body().data.lng);
                        // If the map is not ready, only branchLocation is stored; the marker,
                        // route and address and phone updates all sit inside this check.
                        if (mMap != null) {
                            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                                    com.zalvitra.KITIL.R.drawable.pinbranch);
                            // The pin is scaled to 100 by 125 pixels without filtering;
                            // setLocationMarker and mapOperation use the same size.
                            Bitmap markerIcon = Bitmap.createScaledBitmap(icon, 100, 125, false);
                            BitmapDescriptor markerIconDynamic = BitmapDescriptorFactory.fromBitmap(markerIcon);
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(branchLocation).title("محل شعبه").icon(markerIconDynamic);
                            mMap.addMarker(markerOptions);
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(branchLocation, 15));
                            // mapOperation is called only after branchLocation is set and mMap is
                            // known to be non-null, which it needs.
                            mapOperation("driving");

                            // Server address and phone replace the values taken from the task only
                            // when they are non-empty.
                            if(response.body().data.branchAddress != null  && !response.body().data.branchAddress.isEmpty())
                                addressTextView.setText(response.body().data.branchAddress);
                            if(response.body().data.branchPhone != null  && !response.body().data.branchPhone.isEmpty())
                                tellTextView.setText(response.body().data.branchPhone);
                        }
                    } else if (response.body().messages != null && response.body().messages.size() > 0) {
                        Toast.makeText(getApplicationContext(), response.body().messages.get(0).text, Toast.LENGTH_LONG).show();
                        locationNotExist(response.body().messages.get(0).text);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.map_activity_errorInSystem), Toast.LENGTH_LONG).show();
                        locationNotExist(getResources().getString(R.string.map_activity_errorInSystem));
                    }
                } else  {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.map_activity_errorInSystem), Toast.LENGTH_LONG).show();
                    locationNotExist(getResources().getString(R.string.map_activity_errorInSystem));
                }
            }

            @Override
            public void onMyFailure(Call<Result<LocationInfo>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.map_activity_errorInNetwork), Toast.LENGTH_LONG).show();
                locationNotExist(getResources().getString(R.string.map_activity_errorInNetwork));
            }
        });
    }


    /**
     * Shows the overlay, the error image and the message. Nothing in this class hides them again.
     */
    private void locationNotExist(String message) {
        RelativeLayout visibilityRelativeLayout= findViewById(R.id.activityMaps_visibilityRelativeLayout);
        visibilityRelativeLayout.setVisibility(View.VISIBLE);
        ImageView img=findViewById(R.id.activityMaps_errorImg);
        img.setVisibility(View.VISIBLE);
        AppCompatTextView notexiestLocTextView= findViewById(R.id.activityMaps_notExistLocTextView);
        notexiestLocTextView.setText(message);
        notexiestLocTextView.setVisibility(View.VISIBLE);


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (mMap != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and up, location features are enabled only when fine location is
                // already granted. Otherwise permission is requested, and the client is built in
                // onRequestPermissionsResult once it is granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    buildGoogleApiClient();
                    mMap.setMyLocationEnabled(true);
                } else {
                    checkLocationPermission();
                }
            } else {
                buildGoogleApiClient();
                mMap.setMyLocationEnabled(true);
            }

            // onMapReady and onConnected can run in either order, so both test the same
            // conditions. Because connect() returns before the client connects, mLastLocation is
            // normally still null here on first run, and the task lookup then starts from
            // onConnected.
            if (pmServiceData!= null && branchLocation != null) {
                setLocationMarker();
            }
            else if (mLastLocation != null && taskItem != null) {
                getLocation();
            }
        }

    }

    /**
     * branchLocation is recomputed from pmServiceData, whose lat and lng are unboxed here. Both
     * callers first check that branchLocation is non-null, and onCreate sets it only when both
     * values exist.
     */
    private void setLocationMarker() {
        branchLocation = new LatLng(pmServiceData.lat, pmServiceData.lng);
        if (mMap != null) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    com.zalvitra.KITIL.R.drawable.pinbranch);
            Bitmap markerIcon = Bitmap.createScaledBitmap(icon, 100, 125, false);
            BitmapDescriptor markerIconDynamic = BitmapDescriptorFactory.fromBitmap(markerIcon);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(branchLocation).title("محل شعبه").icon(markerIconDynamic);
            mMap.addMarker(markerOptions);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(branchLocation, 15));
            mapOperation("driving");
        }
    }

    /**
     * If the system says a rationale should be shown, a dialog explains first and its positive
     * button sends the request; otherwise the request is sent at once. Either way the answer
     * arrives in onRequestPermissionsResult with code 99.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(this)
                        .setTitle("نیاز به مکان نما")
                        .setMessage("برنامه نیزا به اطلاعات مکانی شما دارد.")
                        .setPositiveButton("باشه", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(MapsActivity.this
                                        , new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}
                                        , MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once the user grants it, location features are enabled as onMapReady does with the
        // permission; onConnected then starts the marker or the lookup.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && mMap != null) {
            buildGoogleApiClient();
            mMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Registers this activity for both connection callbacks and the LocationServices API, then
     * connects. The result arrives later in onConnected or onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    private void openNewKitilTaskOperationActivity(Task item) {
        Intent intent = new Intent(MapsActivity.this, NewKITILTaskOperationActivity.class);
        // The whole task is passed as the "TASK" extra.
        intent.putExtra("TASK", item);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.moreInfoBtn){
            // Opens the operation screen only when the task has a non-empty case URL; otherwise
            // the click does nothing.
            if(taskItem != null && taskItem.getCaseUrl() != null && !taskItem.getCaseUrl().isEmpty())
                openNewKitilTaskOperationActivity(taskItem);
        }
        else if(view.getId() == R.id.changeAddressBtn){
            // The location gathering screen opens even without a branch location, after the toast,
            // and then receives only the organization id. taskItem is read unguarded here; this
            // button is disabled in the PmServiceData path.
            Intent intent = new Intent(MapsActivity.this, LocationGatheringActivity.class);
            if (branchLocation == null)
                Toast.makeText(MapsActivity.this,getResources().getString(R.string.branchLocationNotExist),Toast.LENGTH_LONG).show();
            if (branchLocation != null) {
                intent.putExtra("branchLat", branchLocation.latitude);
                intent.putExtra("branchLng", branchLocation.longitude);
            }
            intent.putExtra("organizationId",taskItem.getOrganizationId());
            startActivity(intent);
        }
    }

    /**
     * Needs a non-null mMap and branchLocation. Both callers invoke it only inside an mMap != null
     * check, right after setting branchLocation.
     */
    private void mapOperation(String typeOfMovement) {
        Bitmap icon = BitmapFactory.decodeResource(getResources(),com.zalvitra.KITIL.R.drawable.pinbranch);
        Bitmap markerIcon = Bitmap.createScaledBitmap(icon, 100, 125, false);
        BitmapDescriptor markerIconDynamic = BitmapDescriptorFactory.fromBitmap(markerIcon);

        List<LatLng> markerPoints = new ArrayList<>();
        MarkerOptions markerOptions;

        if (markerPoints.size() > 1) {
            markerPoints.clear();
            mMap.clear();
        }

        // Origin is the device's last known position, and destination is the branch. With no last
        // location only the branch is shown.
        if (mLastLatLng != null)
            markerPoints.add(mLastLatLng);
        markerPoints.add(branchLocation);

        // When a last location exists, position is set twice and the second call wins, so this
        // marker always lands on the branch. With origin A and branch B it ends at B, and both
        // size cases give it the same pin icon.
        markerOptions = new MarkerOptions();
        if (mLastLatLng != null)
            markerOptions.position(mLastLatLng);
        markerOptions.position(branchLocation);
        if (markerPoints.size() == 1)
            markerOptions.icon(markerIconDynamic);
        else if (markerPoints.size() == 2)
            markerOptions.icon(markerIconDynamic);
        mMap.addMarker(markerOptions);

        // The list has two entries only when there is a last location, so a route is asked for
        // only then.
        if (markerPoints.size() >= 2) {
            // Index 0 is the device position and index 1 the branch, matching the order they were
            // added.
            LatLng origin = markerPoints.get(0);
            LatLng dest = markerPoints.get(1);

            String url = getDirectionsUrl(origin, dest, typeOfMovement);
            DownloadTask downloadTask = new DownloadTask();
            // The movement type travels as the second argument so that the download and parse
            // steps can pass it on to the drawing code.
            downloadTask.execute(url, typeOfMovement);

        }
    }




    @Override
    public void onConnected(Bundle bundle) {
        // The last location can be null when the device has no cached fix. The map then shows the
        // branch without a route.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // getLastLocation needs the permission, so the check comes first; without the
            // permission nothing below runs.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null)
                mLastLatLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            // Same decision as in onMapReady: PmServiceData coordinates are marked directly,
            // otherwise a task triggers the server lookup, but only once the map exists.
            if (pmServiceData != null && branchLocation != null) {
                setLocationMarker();
            }
            else if (mMap != null && taskItem != null) {
                getLocation();
            }

        }
    }


    /**
     * Coordinates are joined with Java's default double text, so there is no rounding. For origin
     * 35.7,51.4, destination 35.8,51.5 and driving, the query is
     * origin=35.7,51.4&destination=35.8,51.5&sensor=false&mode=driving followed by the key.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest, String typeOfMovement) {

        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        // Sensor parameter
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor + "&" + "mode=" + typeOfMovement;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters + "&key=YOUR_GOOGLE_MAPS_API_KEY";
        return url;
    }


    /**
     * Left empty, so a suspension does nothing here.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Left empty: on a failed connection onConnected never runs, so neither the last location nor
     * a task lookup starting from there happens.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    /**
     * Reads the whole response line by line into one string. Line breaks are dropped, which JSON
     * parsing tolerates. An exception inside the try is logged and the empty string is returned;
     * the finally block closes the stream and disconnects.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            Log.d("ex downloading url", e.toString());
        } finally {
            iStream.close();
            urlConnection.disconnect();
        }
        return data;
    }

    /**
     * First step of the route chain. It fetches on a background thread with arguments URL then
     * movement type, and onPostExecute, which runs on the main thread, starts ParserTask, so the
     * order is download, parse, draw.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        String typeOfMovement;

        @Override
        protected String doInBackground(String... url) {

            String data = "";

            try {
                // Kept in a field because onPostExecute receives only the downloaded text.
                typeOfMovement=url[1];
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            ParserTask parserTask = new ParserTask();
            parserTask.execute(result, typeOfMovement);

        }
    }

    /**
     * Parses the Directions JSON on a background thread into routes, each a list of points whose
     * "lat" and "lng" values are strings. Any exception, including new JSONObject on the empty
     * string from a failed download, leaves the result null.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        String typeOfMovement;

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                // Assigned after the JSON is built, so if parsing throws first the field stays
                // null; the drawing step checks for that.
                typeOfMovement=jsonData[1];
                DirectionsJSONParser parser = new DirectionsJSONParser();
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;
            MarkerOptions markerOptions = new MarkerOptions();

            // A fresh point list and polyline options are built for each route, but only the last
            // route's options survive the loop and get drawn.
            if (result != null) {
                for (int i = 0; i < result.size(); i++) {
                    points = new ArrayList<>();
                    lineOptions = new PolylineOptions();
                    List<HashMap<String, String>> path = result.get(i);

                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);

                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);

                        points.add(position);
                    }

                    lineOptions.addAll(points);
                    if(typeOfMovement.equalsIgnoreCase("walking"))
                    {
                        // Walking routes are green with 20-pixel gaps and dashes; driving routes
                        // are solid blue. Both are 10 pixels wide.
                        lineOptions.color(Color.rgb(0, 128, 12));
                        List<PatternItem> pattern = Arrays.<PatternItem>asList(
                                new Gap(20), new Dash(20));
                        lineOptions.pattern(pattern);
                    }
                    else if(typeOfMovement.equalsIgnoreCase("driving"))
                    {
                        lineOptions.color(Color.BLUE);
                    }
                    lineOptions.width(10);

                }
            }

            // Drawing the last route's polyline in the Google Map
            if(typeOfMovement!=null && typeOfMovement.equalsIgnoreCase("walking") && lineOptions!=null)
                polylineWalking = mMap.addPolyline(lineOptions);
            else if(typeOfMovement!=null && typeOfMovement.equalsIgnoreCase("driving") && lineOptions!=null)
                polylineDriving = mMap.addPolyline(lineOptions);
        }
    }
}
