// Small stand-in written for this project for the ormdroid library; it is not the original
// ormdroid code, only what this app uses.
package com.roscopeco.ormdroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** Holds the one SQLite database that all entities are stored in. */
public final class ORMDroidApplication {

    private static final String DATABASE_NAME = "ormdroid.db";

    private static SQLiteDatabase database;

    private ORMDroidApplication() {
    }

    /** Opens (creating it if needed) the database of the application being started. */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        database = app.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        Entity.Table.forget();
    }

    static synchronized SQLiteDatabase database() {
        if (database == null) {
            throw new IllegalStateException("ORMDroidApplication.initialize(context) has not been called");
        }
        return database;
    }
}
