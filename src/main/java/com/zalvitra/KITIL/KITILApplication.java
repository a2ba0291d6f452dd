package com.zalvitra.KITIL;

import android.app.Application;
import android.content.Context;

import com.roscopeco.ormdroid.ORMDroidApplication;

/**
 * Keeps the application context for the static helpers and opens the local database that the
 * model entities are stored in.
 */
public class KITILApplication extends Application {

    /**
     * Set in onCreate. Code that reads it before Application.onCreate runs gets null.
     */
    private static Context appContext;

    public static Context getappContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Runs before any activity starts, so entities can be used from the first screen.
        ORMDroidApplication.initialize(appContext);
    }
}
