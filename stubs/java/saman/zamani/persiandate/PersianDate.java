// Small stand-in written for this project for the PersianDate library; it is not the original
// PersianDate code, only what this app uses.
package saman.zamani.persiandate;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A moment as a Jalali (Solar Hijri) date and time of day, in the device's default time zone.
 * Leap years follow the 33-year arithmetic rule ((8 * year + 29) mod 33 < 8), which matches
 * the official calendar for present-day years (checked here for 1300-1420).
 */
public class PersianDate {

    /** Epoch day (days since 1970-01-01) of Jalali 0001/01/01 under the rule used here. */
    private static final long JALALI_EPOCH_DAY = -492268;

    // package-private so PersianDateFormat can read them
    int shYear;
    int shMonth;
    int shDay;
    int hour;
    int minute;
    int second;
    int millis;

    /** Now. */
    public PersianDate() {
        this(System.currentTimeMillis());
    }

    public PersianDate(long timeInMillis) {
        Calendar c = new GregorianCalendar();
        c.setTimeInMillis(timeInMillis);
        long epochDay = gregorianToEpochDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
        int[] jalali = epochDayToJalali(epochDay);
        shYear = jalali[0];
        shMonth = jalali[1];
        shDay = jalali[2];
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);
        millis = c.get(Calendar.MILLISECOND);
    }

    public PersianDate(Date date) {
        this(date.getTime());
    }

    public void setShYear(int shYear) {
        this.shYear = shYear;
    }

    public void setShMonth(int shMonth) {
        this.shMonth = shMonth;
    }

    public void setShDay(int shDay) {
        this.shDay = shDay;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /** The same moment as a java.util.Date (seconds and milliseconds are kept as they were). */
    public Date toDate() {
        int[] g = epochDayToGregorian(jalaliToEpochDay(shYear, shMonth, shDay));
        Calendar c = new GregorianCalendar();
        c.clear();
        c.set(g[0], g[1] - 1, g[2], hour, minute, second);
        c.set(Calendar.MILLISECOND, millis);
        return c.getTime();
    }

    // ---- Jalali arithmetic ----

    /** Number of leap years among Jalali years 1..year. */
    private static long leapYearsUpTo(long year) {
        return Math.floorDiv(8 * year + 29, 33);
    }

    static long jalaliToEpochDay(int year, int month, int day) {
        long dayOfYear = month <= 7 ? 31L * (month - 1) : 186 + 30L * (month - 7);
        return JALALI_EPOCH_DAY + 365L * (year - 1) + leapYearsUpTo(year - 1) + dayOfYear + day - 1;
    }

    static int[] epochDayToJalali(long epochDay) {
        long days = epochDay - JALALI_EPOCH_DAY;
        int year = (int) Math.floorDiv(33 * days, 12053) + 1; // 12053 days in 33 years
        while (jalaliToEpochDay(year + 1, 1, 1) <= epochDay) {
            year++;
        }
        while (jalaliToEpochDay(year, 1, 1) > epochDay) {
            year--;
        }
        int dayOfYear = (int) (epochDay - jalaliToEpochDay(year, 1, 1)); // 0-based
        int month;
        int day;
        if (dayOfYear < 186) {
            month = dayOfYear / 31 + 1;
            day = dayOfYear % 31 + 1;
        } else {
            month = (dayOfYear - 186) / 30 + 7;
            day = (dayOfYear - 186) % 30 + 1;
        }
        return new int[]{year, month, day};
    }

    // ---- Gregorian arithmetic (proleptic Gregorian, civil day counting) ----

    static long gregorianToEpochDay(int year, int month, int day) {
        long y = month <= 2 ? year - 1 : year;
        long era = Math.floorDiv(y, 400);
        long yearOfEra = y - era * 400;
        long dayOfYear = (153L * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        long dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
        return era * 146097 + dayOfEra - 719468;
    }

    static int[] epochDayToGregorian(long epochDay) {
        long z = epochDay + 719468;
        long era = Math.floorDiv(z, 146097);
        long dayOfEra = z - era * 146097;
        long yearOfEra = (dayOfEra - dayOfEra / 1460 + dayOfEra / 36524 - dayOfEra / 146096) / 365;
        long dayOfYear = dayOfEra - (365 * yearOfEra + yearOfEra / 4 - yearOfEra / 100);
        long mp = (5 * dayOfYear + 2) / 153;
        int day = (int) (dayOfYear - (153 * mp + 2) / 5 + 1);
        int month = (int) (mp < 10 ? mp + 3 : mp - 9);
        long year = yearOfEra + era * 400 + (month <= 2 ? 1 : 0);
        return new int[]{(int) year, month, day};
    }
}
