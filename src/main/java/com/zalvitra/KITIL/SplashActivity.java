/*
 * Shows a splash animation, refreshes the stored service addresses when online, and then sends the
 * user on to login, the category screen or the working-day screen. When the network is up,
 * onCreate asks the settings service for a list of named URLs and saves each one through
 * OfflineData. Routing starts after the Lottie animation ends or after a four-second thread
 * started in onResume, and on that layout both paths check the same routed flag so only the first
 * one acts. Online users with a stored GUID are routed by checkWorkingDate, whose server answer
 * picks the category or working-day screen. Offline users go to login on the first offline start
 * and to categories after that.
 */
package com.zalvitra.KITIL;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.helper.HelperMethods;
import com.zalvitra.KITIL.model.OnlineTodayStatus;
import com.zalvitra.KITIL.model.Response.UrlSetting;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate and passed to the static routing helpers, which need an
     * Activity to start screens and to finish.
     */
    private Context context;
    /**
     * Only looked up and animated on the older layout branch of onCreate.
     */
    private ImageView iv1, iv2, iv3;
    // Set by whichever of the animation end and the splash thread routes first; the other then does nothing.
    private final AtomicBoolean routed = new AtomicBoolean();
    /**
     * Reused for each of the three loads. Each view keeps its own loaded instance, so the field
     * ends up holding only the push_right one.
     */
    Animation animation;


    /**
     * Asks the tracking service about today and opens the next screen from the answer. The context
     * must be an Activity, because a received response finishes it through a cast. When the call
     * fails outright, only the working-day screen is opened; if this splash is the context, its
     * own onStop finishes it once that screen covers it.
     */
    public static void checkWorkingDate(final Context context) {
        Call<OnlineTodayStatus> checkOnlineToday = RetrofitInstance.getServices(RetrofitInstance.URLs.NEW_URL_TRACKING).CheckOnlineToday();

        checkOnlineToday.enqueue(new Callback<OnlineTodayStatus>() {
            @Override
            public void onResponse(Call<OnlineTodayStatus> call, retrofit2.Response<OnlineTodayStatus> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The special-person flag is stored only when it is true. A false answer
                    // leaves any earlier stored value as it was.
                    if (response.body().specialPerson) {
                        OfflineData.setIsSpecialPerson(response.body().specialPerson, context);
                        if (response.body().locationList != null && !response.body().locationList.isEmpty()) {
                            // The base points are joined into two strings split by underscores.
                            // For example, fixes at (35.7, 51.4) and (35.8, 51.5) give "35.7_35.8"
                            // and "51.4_51.5", which checkInTheRadiousOfBaseLocation later splits
                            // and pairs by index.
                            String lats = Double.toString(response.body().locationList.get(0).lat);
                            String lngs = Double.toString(response.body().locationList.get(0).lng);
                            if (response.body().locationList.size() > 1) {
                                for (int i = 1; i < response.body().locationList.size(); i++) {
                                    lats = lats + "_" + response.body().locationList.get(i).lat;
                                    lngs = lngs + "_" + response.body().locationList.get(i).lng;
                                }
                            }
                            OfflineData.setSpecialPersonLat(lats, context);
                            OfflineData.setSpecialPersonLng(lngs, context);
                        }
                    }
                    // existValue true opens the category screen, and false opens the working-day
                    // screen.
                    if (response.body().existValue)
                        openCategoryActivity(context);
                    else openWorkingDayActivity(context);
                } else {
                    // A non-2xx reply or an empty body still leads on to the working-day screen
                    // after the message.
                    Toast.makeText(context, "عملیات ناموفق. لطفا دوباره سعی نمایید.", Toast.LENGTH_LONG).show();
                    openWorkingDayActivity(context);
                }

                ((Activity) context).finish();
            }

            @Override
            public void onFailure(Call<OnlineTodayStatus> call, Throwable t) {

                Toast.makeText(context, "عملیات ناموفق. لطفا دوباره سعی نمایید.", Toast.LENGTH_LONG).show();
                openWorkingDayActivity(context);

            }
        });
    }

    /**
     * Shows a progress dialog while the settings service returns its list of named URLs, and
     * stores each one in OfflineData. If the request errors or fails to connect, the splash
     * finishes itself.
     */
    private void GetUrlSetting() {

        SimpleProgressBarDialog progressBarDialog = HelperMethods.createSimpleProgressBar(context);
        progressBarDialog.show();

        Call<List<UrlSetting>> getUrlSetting = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).GetUrlSetting();
        getUrlSetting.enqueue(new Callback<List<UrlSetting>>() {
            @Override
            public void onResponse(Call<List<UrlSetting>> call, Response<List<UrlSetting>> response) {

                if (response.isSuccessful() && response.body() != null) {
                    List<UrlSetting> urlSetting = response.body();
                    if (urlSetting != null && urlSetting.size() > 0) {
                        for (UrlSetting url : urlSetting) {
                            // Each known name goes to its own setter. Any other name is stored as
                            // the help link, so when several unknown names arrive, the last one in
                            // the list is the one kept.
                            if (url.name.equals("URL_PM_SERVICES"))
                                OfflineData.setPmServiceUrl(url.url, context);
                            else if (url.name.equals("URL_TRACKING"))
                                OfflineData.setTrackingServiceUrl(url.url, context);
                            else if (url.name.equals("NEW_URL_TRACKING"))
                                OfflineData.setNewTrackingUrl(url.url, context);
                            else if (url.name.equals("URL_LISTING_DATA"))
                                OfflineData.setListingDataUrl(url.url, context);
                            else if (url.name.equals("URL_DOWNLOAD_FILE"))
                                OfflineData.setDownloadFileUrl(url.url, context);
                            else
                                OfflineData.setHelpLink(url.url, context);
                        }
                    }
                    // The dialog is dismissed only while the activity is not already finishing.
                    if (progressBarDialog != null && !SplashActivity.this.isFinishing())
                        progressBarDialog.dismiss();
                } else {
                    Toast.makeText(SplashActivity.this.context, SplashActivity.this.context.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                    if (progressBarDialog != null && !SplashActivity.this.isFinishing())
                        progressBarDialog.dismiss();
                    finish();
                }

            }

            @Override
            public void onFailure(Call<List<UrlSetting>> call, Throwable t) {
                if (progressBarDialog != null && !SplashActivity.this.isFinishing())
                    progressBarDialog.dismiss();
                Toast.makeText(SplashActivity.this.context, "عملیات ناموفق. لطفا دوباره سعی نمایید.", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    public static void openCategoryActivity(Context context) {
        Intent intent = new Intent(context, CategoryActivity.class);
        context.startActivity(intent);
    }

    public static void openWorkingDayActivity(Context context) {
        Intent intent = new Intent(context, StartWorkingDayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = SplashActivity.this;
        // When offline, no settings request is made, and the URLs stored on an earlier run stay as
        // they are.
        boolean connected = BaseActivity.networkIsConnected(KITILApplication.getappContext());
        if (connected) GetUrlSetting();
        else Toast.makeText(this.context, "ورود آفلاین", Toast.LENGTH_LONG).show();
        // JELLY_BEAN and above use the Lottie layout, whose end event can route. Older versions
        // use three view animations with no end listener, so there the onResume thread alone
        // routes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            setContentView(R.layout.splash_activity_new);

            LottieAnimationView lav_thumbUp = findViewById(R.id.lav_thumbUp);
            lav_thumbUp.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // getAndSet returns the previous value, so only the first of the animation end
                    // and the splash thread gets past this line.
                    if (routed.getAndSet(true)) return;
                    if (BaseActivity.networkIsConnected(KITILApplication.getappContext())) {
                        String GUID = OfflineData.getGUID(KITILApplication.getappContext());
                        // An empty GUID leads to the login screen instead of asking the tracking
                        // service.
                        if (!GUID.equals(""))
                            checkWorkingDate(context);
                        else
                            openLoginDialogActivity();
                    } else {

                        // On the first offline start, the offline status is false, so it is set
                        // true and login opens. Later offline starts go straight to categories.
                        if (!OfflineData.getOfflineStatus(KITILApplication.getappContext())) {
                            OfflineData.setOfflineStatus(true, KITILApplication.getappContext());
                            openLoginDialogActivity();
                        } else {
                            openCategoryActivity(context);
                        }

                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

        } else {

            setContentView(R.layout.splash_activity);

            iv1 = findViewById(R.id.iv1_splash);
            iv2 = findViewById(R.id.iv2_splash);
            iv3 = findViewById(R.id.iv3_splash);

            // Each view is given its own freshly loaded animation: push_down, push_left and
            // push_right in turn.
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_down);
            iv1.setAnimation(animation);

            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left);
            iv2.setAnimation(animation);
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right);
            iv3.setAnimation(animation);
        }

        getSupportActionBar().hide();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both branches wait four seconds on a background thread and then run the same routing as
        // onAnimationEnd, unless that has routed already.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            // onResume runs on every resume, so each resume starts a new thread. The routed flag
            // keeps a second thread from routing again.
            Thread splash_thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Four seconds is the longest the splash waits before routing, even if the
                        // animation has not ended.
                        sleep(4 * 1000);
                        if (routed.getAndSet(true)) return;
                        if (BaseActivity.networkIsConnected(KITILApplication.getappContext())) {
                            String GUID = OfflineData.getGUID(KITILApplication.getappContext());
                            if (!GUID.equals(""))
                                checkWorkingDate(context);
                            else
                                openLoginDialogActivity();
                        } else {

                            if (!OfflineData.getOfflineStatus(KITILApplication.getappContext())) {
                                OfflineData.setOfflineStatus(true, KITILApplication.getappContext());
                                openLoginDialogActivity();
                            } else {
                                openCategoryActivity(context);
                            }
                        }


                    } catch (InterruptedException e) {
                        e.printStackTrace();

                    }
                    // This Thread was built with no Runnable, so super.run() does nothing here.
                    super.run();
                }
            };
            splash_thread.start();
        } else {
            Thread splash_thread = new Thread() {
                @Override
                public void run() {
                    try {

                        // This branch has no animation listener, so the thread routes without
                        // consulting the routed flag.
                        sleep(4 * 1000);

                        if (BaseActivity.networkIsConnected(KITILApplication.getappContext())) {
                            String GUID = OfflineData.getGUID(KITILApplication.getappContext());
                            if (!GUID.equals(""))
                                checkWorkingDate(context);
                            else
                                openLoginDialogActivity();
                        } else {

                            if (!OfflineData.getOfflineStatus(KITILApplication.getappContext())) {
                                OfflineData.setOfflineStatus(true, KITILApplication.getappContext());
                                openLoginDialogActivity();
                            } else {
                                openCategoryActivity(context);
                            }
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    super.run();
                }
            };
            splash_thread.start();
        }
    }

    @Override
    protected void onStop() {
        // Finishing on stop removes the splash from the back stack once any other screen covers
        // it.
        finish();
        super.onStop();
    }

    /**
     * Starts the login screen from the application context and finishes the splash.
     */
    private void openLoginDialogActivity() {
        startActivity(new Intent(getApplicationContext(), LoginDialogActivity.class));
        finish();
    }
}
