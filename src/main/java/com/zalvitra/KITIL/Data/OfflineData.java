/*
 * Keeps the app's settings, server addresses, session values, last location and schedule times in
 * one private SharedPreferences file, through pairs of static getters and setters keyed by fixed
 * strings. Each getter opens the file, reads one key and returns a hard-coded default when the key
 * is absent. Each setter opens an editor, puts one key and commits it synchronously, so a read
 * made right after a write sees the new value. Doubles are encoded as long bits, and two methods
 * derive values from stored ones: the network name and the running post count. A static Context
 * field lets code without a Context reach one once setContext has run.
 */
package com.zalvitra.KITIL.Data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All members are static and the class holds no per-instance state. Every accessor takes a Context
 * only to open the same named preferences file, so any Context of the app reaches the same values.
 */
public class OfflineData {
    private static String imsi = "";

    /**
     * Process-wide Context stored by setContext and returned by getContext. It stays null until
     * setContext is first called, and no preference accessor in the class reads it.
     */
    private static Context appContext;

    /**
     * Returns the cartable restriction flag. An absent key reads as true, so the flag is on until
     * a setter stores false.
     */
    public static boolean getHasCartableRestrictionSetting(Context context) {
        // getSharedPreferences with the same name and MODE_PRIVATE returns the one file every
        // accessor here shares, readable only by this app's user id.
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        boolean restoredText = prefs.getBoolean("HasCartableRestrictionSetting", true);
        return restoredText;
    }

    /**
     * Overwrites any earlier value of HasCartableRestrictionSetting. The key must stay boolean,
     * because SharedPreferences throws ClassCastException when a key is read with a getter of
     * another type.
     */
    public static void setHasCartableRestrictionSetting(boolean hasCartableRestrictionSetting, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putBoolean("HasCartableRestrictionSetting", hasCartableRestrictionSetting);
        // commit blocks until the write is on disk and returns its outcome, which is why a getter
        // called next sees the value. apply would return at once and write later.
        preferences.commit();
    }

    /**
     * Active flag, true when never stored, so a fresh install reads as active.
     */
    public static boolean getIsActiveSetting(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        boolean restoredText = prefs.getBoolean("IsActiveSetting", true);
        return restoredText;
    }

    public static void setIsActiveSetting(boolean isActiveSetting, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putBoolean("IsActiveSetting", isActiveSetting);
        preferences.commit();
    }

    /**
     * Returns the stored provider id, or 0 when none has been written. Because it is stored with
     * putLong, it must also be read with getLong; reading it as an int would throw.
     */
    public static long getLocationProviderIdSetting(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        long restoredText = prefs.getLong("LocationProviderId", 0L);
        return restoredText;
    }

    public static void setLocationProviderIdSetting(long locationProviderId, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putLong("LocationProviderId", locationProviderId);
        preferences.commit();
    }

    /**
     * Defaults to false, unlike most flags here, so it reads as unset until
     * setSuccessPublicSetting(true) runs.
     */
    public static boolean getSuccessPublicSetting(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        boolean restoredText = prefs.getBoolean("SuccessPublicSetting", false);
        return restoredText;
    }

    public static void setSuccessPublicSetting(boolean successPublicSetting, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putBoolean("SuccessPublicSetting", successPublicSetting);
        preferences.commit();
    }

    /**
     * Defaults to true, so before any write the schedule reads as updated.
     */
    public static boolean getIsUpdatedMonitoringSchedule(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        boolean restoredText = prefs.getBoolean("IsUpdatedMonitoringSchedule", true);
        return restoredText;
    }

    public static void setIsUpdatedMonitoringSchedule(boolean isUpdatedMonitoringSchedule, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putBoolean("IsUpdatedMonitoringSchedule", isUpdatedMonitoringSchedule);
        preferences.commit();
    }

    /**
     * Stores the PM service base address under UrlPmService. Its getter, getPmServiceUrl, sits at
     * the end of the class and supplies its own default when the key is missing.
     */
    public static void setPmServiceUrl(String url, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putString("UrlPmService", url);
        preferences.commit();
    }

    /**
     * Returns the stored tracking service base address, or a built-in default when none was saved.
     * The value is returned as given, with no check of its form or trailing slash.
     */
    public static String getTrackingServiceUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        String restoredText = prefs.getString("UrlTrackingService", "http://Tracking.corp.example:20003/TrackingService.svc/");
        return restoredText;
    }

    public static void setTrackingServiceUrl(String url, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putString("UrlTrackingService", url);
        preferences.commit();
    }

    /**
     * Reads UrlNewTrackingService, a key separate from UrlTrackingService. Changing one address
     * leaves the other untouched, and each has its own default.
     */
    public static String getNewTrackingUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        String restoredText = prefs.getString("UrlNewTrackingService", "https://crm.corp.example:10010/api/Tracking/");
        return restoredText;
    }

    public static void setNewTrackingUrl(String url, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putString("UrlNewTrackingService", url);
        preferences.commit();
    }

    /**
     * Base address for listing data, falling back to a built-in default when the key is absent.
     */
    public static String getListingDataUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        String restoredText = prefs.getString("UrlListingData",
                "http://sis.corp.example:40016/Service.svc/");
        return restoredText;
    }

    public static void setListingDataUrl(String url, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putString("UrlListingData", url);
        preferences.commit();
    }

    /**
     * Base address used for file downloads, with its own built-in default when nothing is stored.
     */
    public static String getDownloadFileUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        String restoredText = prefs.getString("UrlDownloadFile", "https://identity.corp.example:10001/api/Report/");
        return restoredText;
    }

    public static void setDownloadFileUrl(String url, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putString("UrlDownloadFile", url);
        preferences.commit();
    }

    /**
     * Login status defaults to true, so before the first write it reads as logged in.
     */
    public static boolean getLoginStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        boolean restoredText = prefs.getBoolean("LoginStatus", true);
        return restoredText;
    }

    public static void setLoginStatus(boolean status, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putBoolean("LoginStatus", status);
        preferences.commit();
    }

    /**
     * Defaults to false, so the create-ticket option reads as hidden until it is explicitly stored
     * as true.
     */
    public static boolean getShowCreateTicket(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        boolean restoredText = prefs.getBoolean("ShowCreateTicket", false);
        return restoredText;
    }

    public static void setShowCreateTicket(boolean status, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putBoolean("ShowCreateTicket", status);
        preferences.commit();
    }

    /**
     * Logout flag, false until set. It is kept apart from the foreground and background logout
     * states below.
     */
    public static boolean getLogoutFlag(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        boolean restoredText = prefs.getBoolean("LogoutFlag", false);
        return restoredText;
    }

    public static void setLogoutFlag(boolean flag, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putBoolean("LogoutFlag", flag);
        preferences.commit();
    }

    /**
     * Defaults to true when the key is absent.
     */
    public static boolean getIntervalPostCurrentFlag(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        boolean restoredText = prefs.getBoolean("IntervalPostCurrentFlag", true);
        return restoredText;
    }

    public static void setIntervalPostCurrentFlag(boolean flag, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putBoolean("IntervalPostCurrentFlag", flag);
        preferences.commit();
    }

    /**
     * Returns the stored interval, or 0 when never set. Callers get 0 rather than an error for a
     * missing value.
     */
    public static int getIntervalOpenedTicket(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        int restoredText = prefs.getInt("IntervalOpenedTicket", 0);
        return restoredText;
    }

    /**
     * Stores the value unchanged. There is no range check, so zero or negative values are kept
     * exactly as passed.
     */
    public static void setIntervalOpenedTicket(int timeInSecond, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putInt("IntervalOpenedTicket", timeInSecond);
        preferences.commit();
    }

    /**
     * User-kind flag, false when never stored.
     */
    public static boolean getIsKITUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        boolean restoredText = prefs.getBoolean("IsKITUser", false);
        return restoredText;
    }

    public static void setIsKITUser(boolean isKITUser, Context context){
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putBoolean("IsKITUser", isKITUser);
        preferences.commit();
    }

    /**
     * Defaults to false, so a user counts as not allowed until setIAllowedUser(true) has run.
     */
    public static boolean getAllowedUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        boolean restoredText = prefs.getBoolean("AllowedUser", false);
        return restoredText;
    }

    /**
     * Writes the key AllowedUser, the same key getAllowedUser reads, even though the method name
     * has an extra letter.
     */
    public static void setIAllowedUser(boolean allowedUser, Context context){
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putBoolean("AllowedUser", allowedUser);
        preferences.commit();
    }

    /**
     * Returns the stored help address, or a built-in default when none was saved.
     */
    public static String getHelpLink(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        String restoredText = prefs.getString("HelpLink", "https://crm.corp.example:10003/");
        return restoredText;
    }

    public static void setHelpLink(String link, Context context){
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putString("HelpLink", link);
        preferences.commit();
    }

    /**
     * Returns the from value of the QC serial range paired with getToQcSerialInvalid. The default
     * 9900090000 is larger than Integer.MAX_VALUE, which is why the key is kept as a long.
     */
    public static long getFromQcSerialInvalid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        long restoredText = prefs.getLong("fromQcSerialInvalid", 9900090000L);
        return restoredText;
    }

    public static void setFromQcSerialInvalid(long fromQcSerialInvalid, Context context){
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putLong("fromQcSerialInvalid", fromQcSerialInvalid);
        preferences.commit();
    }

    /**
     * Count defaulting to 10 when never stored, kept as a long.
     */
    public static long getNotScannedDeviceCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        long restoredText = prefs.getLong("NotScannedDeviceCount", 10L);
        return restoredText;
    }

    public static void setNotScannedDeviceCount(long count, Context context){
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putLong("NotScannedDeviceCount", count);
        preferences.commit();
    }

    /**
     * Returns the to value of the QC serial range, default 9900112000, which is above the from
     * default of 9900090000. The setters do not check that from stays below to.
     */
    public static long getToQcSerialInvalid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        long restoredText = prefs.getLong("toQcSerialInvalid", 9900112000L);
        return restoredText;
    }

    public static void setToQcSerialInvalid(long toQcSerialInvalid, Context context){
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putLong("toQcSerialInvalid", toQcSerialInvalid);
        preferences.commit();
    }

    /**
     * Returns the post-current interval, 600 when never stored.
     */
    public static int getTimeIntervalPostCurrent(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        int restoredText = prefs.getInt("TimeIntervalPostCurrent", 600);
        return restoredText;
    }

    public static void setTimeIntervalPostCurrent(int timeIntervalPostCurrent, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putInt("TimeIntervalPostCurrent", timeIntervalPostCurrent);
        preferences.commit();
    }

    //LocationAllTime
    public static boolean getLocationAllTimeFlag(Context context) {
        // Returns false when LocationAllTime was never written.
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        boolean restoredText = prefs.getBoolean("LocationAllTime", false);
        return restoredText;
    }

    public static void setLocationAllTimeFlag(boolean status, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putBoolean("LocationAllTime", status);
        preferences.commit();
    }

    /**
     * Returns the stored time value, or 0 when no location time has been recorded.
     */
    public static long getLastTimeLocation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        long restoredText = prefs.getLong("LastTimeLocation", 0);
        return restoredText;
    }

    public static void setLastTimeLocation(long value, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putLong("LastTimeLocation", value);
        preferences.commit();
    }

    /**
     * Reads the latitude as a long and turns the bits back into a double. When the key is absent,
     * the default bits of 0.0 decode to 0.0, so a missing fix reads as zero latitude.
     */
    public static double getLastLatLocation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        long restoredText = prefs.getLong("LastLatLocation", Double.doubleToLongBits(0));
        return Double.longBitsToDouble(restoredText);
    }

    /**
     * doubleToRawLongBits and the doubleToLongBits used by the getter's default give the same bits
     * for every non-NaN double. A stored latitude such as 35.7 therefore reads back as exactly
     * 35.7, with no float rounding.
     */
    public static void setLastLatLocation(double value, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        // Doubles are kept as their raw long bits, since preferences have no double type.
        preferences.putLong("LastLatLocation", Double.doubleToRawLongBits(value));
        preferences.commit();
    }

    /**
     * Unlike LastLatLocation, this latitude is kept as text and returned unconverted. It is an
     * empty string when never stored.
     */
    public static String getSpecialPersonLat(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        String restoredText = prefs.getString("SpecialPersonLat", "");
        return restoredText;
    }

    public static void setSpecialPersonLat(String value, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putString("SpecialPersonLat", value);
        preferences.commit();
    }

    /**
     * Longitude text paired with getSpecialPersonLat, empty when never stored.
     */
    public static String getSpecialPersonLng(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        String restoredText = prefs.getString("SpecialPersonLng", "");
        return restoredText;
    }

    public static void setSpecialPersonLng(String value, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putString("SpecialPersonLng", value);
        preferences.commit();
    }

    /**
     * Reads the key LastLngLocation, the key setLastLongLocation writes. It decodes the bits the
     * same way as getLastLatLocation and returns 0.0 when absent.
     */
    public static double getLastLongLocation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        long restoredText = prefs.getLong("LastLngLocation", Double.doubleToLongBits(0));
        return Double.longBitsToDouble(restoredText);
    }

    /**
     * Stores the raw bits so the exact double round-trips through getLastLongLocation.
     */
    public static void setLastLongLocation(double value, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putLong("LastLngLocation", Double.doubleToRawLongBits(value));
        preferences.commit();
    }
    //End LocationAllTime

    public static int getTestCountOfPostCurrent(Context context) {
        // Returns the running total built up by setTestCountOfPostCurrent, or 0 before anything
        // has been added.
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        int restoredText = prefs.getInt("CountOfPost", 0);
        return restoredText;
    }

    // Adds the given value to the stored count.
    public static void setTestCountOfPostCurrent(int value, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        // The current total is read first and the sum is written back. With a stored 5 and a value
        // of 3, 8 is written. A negative value lowers the total, and int addition wraps past
        // Integer.MAX_VALUE to a negative number.
        int oldCount = getTestCountOfPostCurrent(context);
        preferences.putInt("CountOfPost", oldCount + value);
        preferences.commit();
    }

    /**
     * Stored int, 0 when never written.
     */
    public static int getUniqueIdDifferenceTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        int restoredText = prefs.getInt("UniqueIdDifferenceTime", 0);
        return restoredText;
    }

    public static void setUniqueIdDifferenceTime(int value, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putInt("UniqueIdDifferenceTime", value);
        preferences.commit();
    }

    /**
     * Background logout state, false by default. It is kept under its own key apart from the
     * foreground state and LogoutFlag.
     */
    public static boolean getLogoutStateBackground(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        boolean restoredText = prefs.getBoolean("LogoutStateBackground", false);
        return restoredText;
    }

    public static void setLogoutStateBackground(boolean value, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putBoolean("LogoutStateBackground", value);
        preferences.commit();
    }

    /**
     * Foreground counterpart of getLogoutStateBackground, also false by default.
     */
    public static boolean getLogoutStateForeground(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        boolean restoredText = prefs.getBoolean("LogoutStateForeground", false);
        return restoredText;
    }

    public static void setLogoutStateForeground(boolean value, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putBoolean("LogoutStateForeground", value);
        preferences.commit();
    }

    ///Notification Center
    public static boolean getStatusSentRegistrationIdNotification(Context context) {
        // Uses the key StatusSent, not the method name. It defaults to true, so with no stored
        // value the registration id counts as sent.
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        boolean restoredText = prefs.getBoolean("StatusSent", true);
        return restoredText;
    }

    public static void setStatusSentRegistrationIdNotification(boolean status, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putBoolean("StatusSent", status);
        preferences.commit();
    }

    /**
     * Returns the notification registration id, or an empty string when none has been stored.
     */
    public static String getRegistrationIdNotification(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        String restoredText = prefs.getString("RegistrationIdNotification", "");
        return restoredText;
    }

    /**
     * Overwrites the id. setStatusSentRegistrationIdNotification keeps the sent status under a
     * separate key and is not changed here.
     */
    public static void setRegistrationIdNotification(String value, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putString("RegistrationIdNotification", value);
        preferences.commit();
    }

    //End notification Center

    public static int getTimeIntervalSetting(Context context) {
        // Returns 0 when TimeIntervalSetting was never stored.
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        int restoredText = prefs.getInt("TimeIntervalSetting", 0);
        return restoredText;
    }

    public static void setTimeIntervalSetting(int timeInterval, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putInt("TimeIntervalSetting", timeInterval);
        preferences.commit();
    }

    /**
     * Returns 900 when unset. The matching setter, setGPSIntervalSetting, sits further down the
     * class.
     */
    public static int getGPSIntervalSetting(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        int restoredText = prefs.getInt("GPSIntervalSetting", 900);
        return restoredText;
    }

    /**
     * Stores the schedule start as text. Nothing here parses or validates it, and it is kept apart
     * from the hour and minute start keys.
     */
    public static void setDateFromTimeMonitoringSchedule(String value, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putString("DateFromTimeMonitoringSchedule", value);
        preferences.commit();
    }

    /**
     * Returns the stored start text, or a built-in date-time string in the same text form when
     * none was saved.
     */
    public static String getDateFromTimeMonitoringSchedule(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        String restoredText = prefs.getString("DateFromTimeMonitoringSchedule", "2020-10-02T07:00:00");
        return restoredText;
    }

    /**
     * Stores the schedule end as text, kept apart from the hour and minute end keys.
     */
    public static void setDateToTimeMonitoringSchedule(String value, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putString("DateToTimeMonitoringSchedule", value);
        preferences.commit();
    }

    /**
     * Returns the stored end text, or a built-in date-time string when none was saved.
     */
    public static String getDateToTimeMonitoringSchedule(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        String restoredText = prefs.getString("DateToTimeMonitoringSchedule", "2020-10-02T19:00:00");
        return restoredText;
    }

    /**
     * Hour part of the schedule start. No method here keeps the int hour and minute keys in step
     * with the date strings, so updating the schedule means writing both forms.
     */
    public static void setHourFromTimeMonitoringSchedule(int value, Context context) {

        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putInt("HourFromTimeMonitoringSchedule", value);
        preferences.commit();
    }

    /**
     * Defaults to 7. Together with the minute default of 0, an unset start reads as 7:00.
     */
    public static int getHourFromTimeMonitoringSchedule(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        int restoredText = prefs.getInt("HourFromTimeMonitoringSchedule", 7);
        return restoredText;
    }

    public static void setMinuteFromTimeMonitoringSchedule(int time, Context context) {

        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putInt("MinuteFromTimeMonitoringSchedule", time);
        preferences.commit();
    }

    /**
     * Minute part of the schedule start, 0 when unset.
     */
    public static int getMinuteFromTimeMonitoringSchedule(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        int restoredText = prefs.getInt("MinuteFromTimeMonitoringSchedule", 0);
        return restoredText;
    }

    public static void setHourToTimeMonitoringSchedule(int time, Context context) {

        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putInt("HourToTimeMonitoringSchedule", time);
        preferences.commit();
    }

    /**
     * Defaults to 19. Together with the minute default of 30 below, an unset end reads as 19:30.
     */
    public static int getHourToTimeMonitoringSchedule(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        int restoredText = prefs.getInt("HourToTimeMonitoringSchedule", 19);
        return restoredText;
    }

    public static void setMinuteToTimeMonitoringSchedule(int time, Context context) {

        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putInt("MinuteToTimeMonitoringSchedule", time);
        preferences.commit();
    }

    /**
     * Minute part of the schedule end, 30 when unset.
     */
    public static int getMinuteToTimeMonitoringSchedule(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        int restoredText = prefs.getInt("MinuteToTimeMonitoringSchedule", 30);
        return restoredText;
    }

    /**
     * Stores the cartable count as an int, replacing the previous value rather than adding to it,
     * unlike setTestCountOfPostCurrent.
     */
    public static void setCartableCount(int count, Context context) {

        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putInt("CartableCount", count);
        preferences.commit();
    }

    /**
     * Returns the stored cartable count, or 0 when never set.
     */
    public static int getCartableCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        int restoredText = prefs.getInt("CartableCount", 0);
        return restoredText;
    }

    /**
     * Setter for the key read by getGPSIntervalSetting, which falls back to 900 when nothing is
     * stored.
     */
    public static void setGPSIntervalSetting(int timeInterval, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putInt("GPSIntervalSetting", timeInterval);
        preferences.commit();
    }

    /**
     * The distance is kept as a float, default 70f. It must be written through putFloat, because a
     * key stored as an int would make getFloat throw.
     */
    public static float getDistanceSetting(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        float restoredText = prefs.getFloat("DistanceSetting", 70f);
        return restoredText;
    }

    public static void setDistanceSetting(float distance, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putFloat("DistanceSetting", distance);
        preferences.commit();
    }

    /**
     * Returns the start time as text, "06:30" when unset. The string is not parsed here.
     */
    public static String getStartWorkingTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        String restoredText = prefs.getString("StartWorkingTime", "06:30");
        return restoredText;
    }

    public static void setStartWorkingTime(String startWorkingTime, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putString("StartWorkingTime", startWorkingTime);
        preferences.commit();
    }

    /**
     * Returns the stored GUID, or an empty string when none has been saved.
     */
    public static String getGUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        return prefs.getString("GUID", "");
    }

    public static void setGUID(String guid, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putString("GUID", guid);
        preferences.commit();
    }

    /**
     * Returns the stored refresh token, or an empty string when none has been saved.
     */
    public static String getRefreshToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        return prefs.getString("RefreshToken", "");
    }

    public static void setRefreshToken(String refreshToken, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putString("RefreshToken", refreshToken);
        preferences.commit();
    }

    /**
     * OldGUID is a key separate from GUID. No method here copies one into the other, so callers
     * must store it themselves.
     */
    public static String getOldGUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        return prefs.getString("OldGUID", "");
    }

    public static void setOldGUID(String guid, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putString("OldGUID", guid);
        preferences.commit();
    }

    /**
     * Unlike the other identifier getters, which default to an empty string, IMEI defaults to "0".
     */
    public static String getIMEI(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        return prefs.getString("IMEI", "0");
    }

    public static void setIMEI(String IMEI, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putString("IMEI", IMEI);
        preferences.commit();
    }

    /**
     * Returns 0 when no user id was saved. The setter, setUserId, sits a few methods below.
     */
    public static long getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        return prefs.getLong("UserId", 0);
    }

    public static void setIsSpecialPerson(boolean specialPerson, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putBoolean("SpecialPerson", specialPerson);
        preferences.commit();
    }

    /**
     * Special person flag, false when never stored.
     */
    public static boolean getIsSpecialPerson(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        return prefs.getBoolean("SpecialPerson", false);
    }

    public static void setUserId(long id, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putLong("UserId", id);
        preferences.commit();
    }

    /**
     * Reads the key USERTITLE, the same key setUserTitle writes, and returns an empty string when
     * unset.
     */
    public static String getUserTitle(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        return prefs.getString("USERTITLE", "");
    }

    /**
     * Returns the holiday date as stored text, or an empty string when none has been saved.
     */
    public static String getHolidayDate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        return prefs.getString("HolidayDate", "");
    }

    public static void setHolidayDate(String date, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putString("HolidayDate", date);
        preferences.commit();
    }

    public static void setUserTitle(String title, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putString("USERTITLE", title);
        preferences.commit();
    }

    public static String getPersonId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        // An empty string means no person id has been stored.
        return prefs.getString("PersonId", "");
    }

    public static void setPersonId(String personId, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putString("PersonId", personId);
        preferences.commit();
    }

    public static String getMobileId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        // An empty string means no mobile id has been stored.
        return prefs.getString("MobileId", "");
    }

    public static void setMobileId(String mobileId, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putString("MobileId", mobileId);
        preferences.commit();
    }

    /**
     * The APN choice is kept as a string rather than a boolean. getNetwork treats only the text
     * "true", in any letter case, as on.
     */
    public static String getUseAPN(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        return prefs.getString("USEAPN", "");
    }

    public static void setUseAPN(String use, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putString("USEAPN", use);
        preferences.commit();
    }

    /**
     * Offline flag, read back by getOfflineStatus with a default of false.
     */
    public static void setOfflineStatus(boolean offline, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE).edit();
        preferences.putBoolean("OfflineStatus", offline);
        preferences.commit();
    }

    public static boolean getOfflineStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        return prefs.getBoolean("OfflineStatus", false);
    }

    public static String getNetwork(Context context) {
        // With a stored "TRUE", equalsIgnoreCase returns true and the APN network name is
        // returned. With the empty default or text such as "yes", it returns false and the result
        // is "Normal".
        return createNetworkName(getUseAPN(context).equalsIgnoreCase("true"));
    }

    /**
     * Returns whatever setContext last stored, or null if it was never called.
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * Holds the given reference until the next call replaces it. Passing null clears it.
     */
    public static void setContext(Context context) {
        OfflineData.appContext = context;
    }

    /**
     * Maps the flag to one of two fixed network names: true gives the APN name, false gives
     * "Normal".
     */
    public static String createNetworkName(boolean useAPN) {
        return useAPN ? "IrancellAPN" : "Normal";
    }

    /**
     * Getter paired with setPmServiceUrl above. It returns a built-in default when UrlPmService is
     * absent.
     */
    public static String getPmServiceUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zalvitra.KITIL", Context.MODE_PRIVATE);
        return prefs.getString("UrlPmService", "https://crm.corp.example:10008/api/PMServices/");
    }

}
