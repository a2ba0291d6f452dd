/*
 * Lets the user open a working day by sending a location to the tracking service. onResume
 * requires background-location permission; without it, it opens this app's settings page and
 * closes. A button press registers a GPS listener that handles only its first fix. For a special
 * person, the first non-mock fix within the radius of a stored base point is sent. For others, the
 * coordinates 0, 0 are sent at once, and the listener is dropped on its first fix or after sixty
 * seconds. SendDataToServer stops a second send until the next onResume, and stopLocationListener
 * removes the listener and closes the waiting dialog.
 */
package com.zalvitra.KITIL;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Dialog.CircularDialog;
import com.zalvitra.KITIL.Dialog.NewsDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.helper.HelperMethods;
import com.zalvitra.KITIL.model.Input.Location;
import com.zalvitra.KITIL.model.Message;
import com.zalvitra.KITIL.model.Result;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

public class StartWorkingDayActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    LocationManager locationManager;
    LocationListener locationListener;
    /**
     * Reset to true on each resume and cleared just before a send, so at most one send happens per
     * resume.
     */
    private boolean SendDataToServer = true;
    /**
     * Shown only for special persons with GPS on while they wait for a fix, and dismissed by
     * stopLocationListener.
     */
    CircularDialog circularDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_working_day_activity);

        getSupportActionBar().hide();

        AppCompatTextView welcomMsgTxtView = findViewById(R.id.welcomMsgTxtView);
        welcomMsgTxtView.setText(getResources().getString(R.string.welcome_msg_WorkingDay) + " " +
                OfflineData.getUserTitle(this) + " " + getResources().getString(R.string.welcome_msg_WorkingDay2));

        // When no stored profile picture is found, the default drawable is shown instead.
        Bitmap bitmap = HelperMethods.getProfilePicture(this);
        ImageView iv = findViewById(R.id.profile_image_workingDay);
        if (bitmap != null)
            iv.setImageBitmap(bitmap);
        else iv.setImageDrawable(getResources().getDrawable(R.drawable.defaultprofile));

        MaterialButton startWorkingDayBtn = findViewById(R.id.startWorkingDayBtn);
        startWorkingDayBtn.setOnClickListener(this);

        context = this;

    }

    @Override
    protected void onResume() {
        super.onResume();

        SendDataToServer = true;
        if (HelperMethods.checkAllowInBackgroundLocation(context)) {
            // Alarms are set up again on every resume while the permission is held.
            KITILTasksListActivity.initializeAlarams(this);
        } else {

            Toast.makeText(this, getResources().getString(R.string.denyLocationPermission), Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means leaving this screen closes it, and a later return starts it
        // fresh through onCreate.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the GPS listener and dismisses the dialog if a fix never arrived.
        stopLocationListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.startWorkingDayBtn:

                // A listener left from an earlier press is removed before a new one is registered.
                stopLocationListener();
                // stopLocationListener sets the manager to null, so it is fetched again on each
                // press.
                if (locationManager == null)
                    locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                // Only non-special users get the sixty-second cutoff. A special person keeps
                // listening until a fix arrives or the activity is destroyed.
                if (!OfflineData.getIsSpecialPerson(this.context)) {
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            stopLocationListener();
                        }
                    }, 60000);
                }

                // The listener is registered for both kinds of user. For non-special users the
                // later fix finds SendDataToServer false and is not sent.
                findLocation();
                if (OfflineData.getIsSpecialPerson(this.context)) {
                    // With GPS off, only a toast is shown, though the listener registered above
                    // stays active.
                    if (BaseActivity.isGPSEnabled(this.context)) {
                        circularDialog = new CircularDialog(this.context, this.context.getString(R.string.FindLocationHeader)
                                , this.context.getString(R.string.FindLocationMessage));
                        circularDialog.show();

                    } else Toast.makeText(this.context, R.string.GPSISNOTENABLE, Toast.LENGTH_LONG).show();
                } else {
                    // The flag is cleared before the send, so the fix that arrives later is not
                    // sent a second time.
                    SendDataToServer = false;
                    setWorkingDate(0, 0);
                }
                break;
        }
    }

    /**
     * Sends the given coordinates as a Location to the tracking service, handing the progress
     * dialog and this activity to RetrofitCallback. On success a success dialog is shown. If the
     * server refuses, the first server message is shown when there is one, and the fixed failure
     * text otherwise.
     */
    private void setWorkingDate(double lat, double lng) {

        Location input = new Location(lat, lng);

        final CircularDialog dialog = new CircularDialog(this, "بررسی", "در حال بررسی اطلاعات، لطفا کمی شکیبا باشید.");
        dialog.show();
        Call<Result> setWorkingDate = RetrofitInstance.getServices(RetrofitInstance.URLs.NEW_URL_TRACKING).SetWorkingDate(input);

        setWorkingDate.enqueue(new RetrofitCallback<Result>(dialog, this) {

            @Override
            public void onMyResponse(Call<Result> call, Response<Result> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().success) {
                        new NewsDialog(StartWorkingDayActivity.this.context, StartWorkingDayActivity.this.getResources().getString(R.string.registerData), StartWorkingDayActivity.this.getResources().getString(R.string.successMsg), true, 1).show();
                    } else if (response.body().messages != null && response.body().messages.size() > 0)
                        new NewsDialog(StartWorkingDayActivity.this.context, StartWorkingDayActivity.this.getResources().getString(R.string.registerData), ((Message) response.body().messages.get(0)).text, 1).show();
                    else
                        new NewsDialog(StartWorkingDayActivity.this.context, StartWorkingDayActivity.this.getResources().getString(R.string.registerData), "عملیات ناموفق. لطفا دوباره سعی نمایید.", false, 2).show();

                } else
                    new NewsDialog(StartWorkingDayActivity.this.context, StartWorkingDayActivity.this.getResources().getString(R.string.registerData), "عملیات ناموفق. لطفا دوباره سعی نمایید.", false, 2).show();

            }

            @Override
            public void onMyFailure(Call<Result> call, Throwable t) {
                new NewsDialog(StartWorkingDayActivity.this.context, StartWorkingDayActivity.this.getResources().getString(R.string.registerData), "عملیات ناموفق. لطفا دوباره سعی نمایید.", false, 2).show();
            }
        });
    }

    private void openNewsDialog() {
        new NewsDialog(this.context, "اتصال به دستگاه", "اطلاعات موجود نیست با مدیر سیستم تماس بگیرید.", 0).show();
    }

    private void findLocation() {
        // Removes itself on its first fix, so each press handles one location at most.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(android.location.Location location) {
                stopLocationListener();

                // Mock fixes are rejected only for special persons. Other users' fixes are sent
                // whether mocked or not.
                if (HelperMethods.checkIsMockLocation(location) && OfflineData.getIsSpecialPerson(StartWorkingDayActivity.this.context)) {
                    Toast.makeText(StartWorkingDayActivity.this.context, StartWorkingDayActivity.this.context.getResources().getString(R.string.TurnOffMockLocation), Toast.LENGTH_LONG).show();
                } else {
                    if (OfflineData.getIsSpecialPerson(StartWorkingDayActivity.this.context)) {
                        // Outside every base radius only a toast is shown. The listener is already
                        // removed, so the user must press the button again.
                        if (checkInTheRadiousOfBaseLocation(location)) {
                            if (SendDataToServer) {
                                SendDataToServer = false;
                                setWorkingDate(location.getLatitude(), location.getLongitude());
                            }
                        } else {

                            Toast.makeText(StartWorkingDayActivity.this.context, StartWorkingDayActivity.this.context.getResources().getString(R.string.IsNotInTheRediousOfBaseLocation), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (SendDataToServer) {
                            SendDataToServer = false;
                            setWorkingDate(location.getLatitude(), location.getLongitude());
                        }
                    }
                }

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        enableLocationPeriodically();
    }

    /**
     * Returns true if the fix is within the distance setting of any stored base point. The lat and
     * lng strings must split into the same number of parts, paired by index. With no stored base
     * point the fix is not within reach of one.
     */
    private boolean checkInTheRadiousOfBaseLocation(android.location.Location location) {

        String spLatUser = OfflineData.getSpecialPersonLat(context);
        String spLngUser = OfflineData.getSpecialPersonLng(context);

        String[] spLatUsers = spLatUser.split("_");
        String[] spLngUsers = spLngUser.split("_");

        // split never returns null. An empty stored string gives one empty part, which the isEmpty
        // check keeps from reaching parseDouble. For example, "35.7_35.8" gives two base points,
        // and the method returns true when either lies within the distance setting.
        if (spLatUsers != null && !spLatUser.isEmpty()) {

            for (int i = 0; i < spLatUsers.length; i++) {
                // A stored part that is not numeric makes parseDouble throw here.
                double distanceRadius = HelperMethods.distanceRadius(location, context, Double.parseDouble(spLatUsers[i]), Double.parseDouble(spLngUsers[i]));
                if (distanceRadius <= OfflineData.getDistanceSetting(context))
                    return true;
            }
        }
        return false;


    }

    /**
     * Minimum time and distance of zero request every GPS fix, but the listener stops after the
     * first one. On Android M and above without fine-location permission, nothing is registered
     * and no fix ever arrives.
     */
    private void enableLocationPeriodically() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            }
        } else {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        }
    }

    /**
     * The manager is nulled after removing the listener, so a second call skips removeUpdates. The
     * waiting dialog is closed whether a fix, the timer or onDestroy triggered the stop.
     */
    private void stopLocationListener() {
        if (locationListener != null) {
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
                locationManager = null;
            }
        }

        if (circularDialog != null && circularDialog.isShowing())
            circularDialog.dismiss();


    }
}
