/*
 * Static helpers that format and parse Gregorian dates, convert between java.util.Date and Persian
 * calendar dates through the PersianDate library, and read the battery level. Each method is
 * independent and holds no state.
 */
package com.zalvitra.KITIL.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

public class HelperUtility {

    public static String convertDateToString(Date date) {

        // Locale.ENGLISH keeps Western digits and English formatting whatever the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "MM-dd-yyyy HH:mm:ss.SSS", Locale.ENGLISH);
        return dateFormat.format(date);
    }

    public static int getBatteryPercentage(Context context) {

        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver registers nothing and returns the last sticky battery broadcast,
        // or null.
        Intent batteryStatus = context.registerReceiver(null, iFilter);

        int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

        // With level 45 and scale 100, 45 / 100f = 0.45 and the result is 45; with no status
        // intent both are -1, giving 1.0 and 100.
        float batteryPct = level / (float) scale;

        return (int) (batteryPct * 100);
    }

    public static Date convertPersianDateToGeorigan(String startDate, String startTime) {
        // Expects "year/month/day" in the Persian calendar and returns null unless there are
        // exactly three parts; non-numeric parts throw NumberFormatException.
        String[] dateArr = startDate.split("/");
        String[] timeArr = null;
        // An empty time means midnight; a non-empty time must hold hour and minute separated by
        // ':', for example "14:30".
        if (!startTime.isEmpty())
            timeArr = startTime.split(":");

        if (dateArr.length == 3) {
            PersianDate persianDate = new PersianDate();
            persianDate.setShYear(Integer.parseInt(dateArr[0]));
            persianDate.setShMonth(Integer.parseInt(dateArr[1]));
            persianDate.setShDay(Integer.parseInt(dateArr[2]));
            if (timeArr != null && timeArr.length > 0) {
                persianDate.setHour(Integer.parseInt(timeArr[0]));
                persianDate.setMinute(Integer.parseInt(timeArr[1]));
            } else {
                persianDate.setHour(0);
                persianDate.setMinute(0);
            }

            return persianDate.toDate();
        } else {
            return null;
        }
    }

    public static String convertGeorgianDateToPersianStringDate(Date date) {
        PersianDate mDate = new PersianDate(date);
        // Produces year/month/day in the Persian calendar.
        PersianDateFormat pDateFormat = new PersianDateFormat("Y/m/d");
        return pDateFormat.format(mDate);
    }

    public static Date convertStringToDate(String strDate) {
        // Uses the default locale; on a parse failure the stack trace is printed and null is
        // returned.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date convertedDate = null;
        try {
            convertedDate = formatter.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDate;
    }
}
