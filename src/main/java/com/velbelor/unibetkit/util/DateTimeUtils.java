/*
 * Static helpers that format Dates as locale-aware strings, parse strings into Dates, build a Date
 * from year, month and day, and do simple millisecond timestamp arithmetic and day checks.
 * Fixed-pattern formatting goes through getDateStringByFormat, which on API 18 and up lets the
 * platform adapt the pattern to the locale and below that uses it as written. getRelevantTime
 * combines the day checks with the short formats to produce a today or tomorrow phrase, or else a
 * full short date and time. No state is kept; each call builds its own formatter.
 */
package com.velbelor.unibetkit.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.global.GlobalVariables;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
    public static final String DateFormat_yyyyMMdd = "yyyy-MM-dd";
    public static final String DateFormat_HHmm = "HH:mm";
    public static final String DateFormat_MMyy = "MM/yy";
    public static final String DateFormat_ddMMyyyyHHmm = "dd/MM/yyyy HH:mm";

    /**
     * On API 18+ the format is treated as a skeleton for getBestDateTimePattern, so field order
     * and separators come from the locale rather than from the constant as written.
     */
    private static String getDateStringByFormat(Date date, final String format, Locale locale) {
        SimpleDateFormat dateFormat;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            dateFormat = new SimpleDateFormat(getDateFormat(locale, format), locale);
        } else {
            dateFormat = new SimpleDateFormat(format, locale);
        }
        return dateFormat.format(date);
    }

    /**
     * Month is 1-based here: (2024, 3, 5) sets calendar month 2, which is March. Hour, minute,
     * second and millisecond keep the current time's values, and the lenient Calendar rolls over
     * out-of-range input, so day 32 of January becomes 1 February.
     */
    public static Date getDateByDateArray(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    /**
     * Uses the device default locale; returns null when the start of the string cannot be parsed,
     * and text left after a parsed date is ignored.
     */
    public static Date getDateByString(String dateFormatString, String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString,
                Locale.getDefault());
        Date date = null;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Only reached from getDateStringByFormat behind its SDK check, which is why the API
     * annotation is enough.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static String getDateFormat(Locale locale, String format) {
        return DateFormat.getBestDateTimePattern(locale, format);
    }

    public static String getDateStringByFormatMMyy(Date date, Locale locale) {
        return getDateStringByFormat(date, DateFormat_MMyy, locale);
    }

    public static String getDateStringByFormatHHmm(Date date, Locale locale) {
        return getDateStringByFormat(date, DateFormat_HHmm, locale);
    }

    public static String getDateStringByFormatddMMyyyyHHmm(Date date, Locale locale) {
        return getDateStringByFormat(date, DateFormat_ddMMyyyyHHmm, locale);
    }

    /**
     * SHORT styles take their whole pattern from the locale, so no fixed pattern is involved.
     */
    public static String getDateStringByFormatShortDateShortTime(Date date, Locale locale) {
        return java.text.DateFormat.getDateTimeInstance(
                java.text.DateFormat.SHORT, java.text.DateFormat.SHORT, locale).format(date);
    }

    public static String getDateStringByFormatShortTime(Date date, Locale locale) {
        return java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, locale).format(date);
    }

    /*
      True if inputDate is before now
    */
    public static boolean isDateBeforeNow(Long inputDateTs) {
        // Equal timestamps count as not before; a null argument fails when the Long is unboxed.
        long nowTs = System.currentTimeMillis();
        return inputDateTs < nowTs;
    }

    /*
     Convert ms to day, hour, minute
     */
    public static long[] getReadableDurationFromTs(Long ts) {
        // Example: 90,061,000 ms is 1 day (86,400,000), leaving 3,661,000, which is 1 hour and
        // then 1 minute; the remaining second is dropped. Negative input gives negative parts, as
        // Java division truncates toward zero.
        long days = ts / DateUtils.DAY_IN_MILLIS;
        long hours = (ts % DateUtils.DAY_IN_MILLIS) / DateUtils.HOUR_IN_MILLIS;
        long mins = ((ts % DateUtils.DAY_IN_MILLIS) % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS;
        return new long[]{days, hours, mins};
    }

    /**
     * Positive while dateTs1 is still in the future, negative once it has passed.
     */
    public static Long getRemainTS(Long dateTs1) {
        return getDiffOfTS(dateTs1, new Date().getTime());
    }

    /**
     * Plain subtraction, dateTs1 minus dateTs2; a null argument fails on unboxing.
     */
    public static Long getDiffOfTS(Long dateTs1, Long dateTs2) {
        return dateTs1 - dateTs2;
    }

    /*
     True if inputDate is yesterday
     */
    public static boolean isYesterday(Long inputDateTs) {
        // Shifting the time one day forward and asking whether that lands today; DateUtils.isToday
        // judges the day in the device's default time zone.
        return DateUtils.isToday(inputDateTs + DateUtils.DAY_IN_MILLIS);
    }
    /*
     True if inputDate is tomorrow
     */
    public static boolean isTomorrow(Long inputDateTs) {
        // Same shift in the other direction: one day back lands today only if the input is
        // tomorrow.
        return DateUtils.isToday(inputDateTs - DateUtils.DAY_IN_MILLIS);
    }

    public static String getRelevantTime(Context context, Long ts) {
        // The locale comes from GlobalVariables.LOCALE as converted by LocationManager.
        return getRelevantTime(context, ts, LocationManager.INSTANCE.localeRepresentationToLocale(GlobalVariables.LOCALE));
    }

    public static String getRelevantTime(Context context, Long ts, Locale locale) {
        // Today is checked before tomorrow; every other day, past ones included, falls through to
        // the full short date and time. Both string resources are used as format strings taking
        // the short time as their argument.
        if (DateUtils.isToday(ts)) {
            return String.format(context.getResources().getString(R.string.date_today), getDateStringByFormatShortTime(new Date(ts), locale));
        } else if (isTomorrow(ts)) {
            return String.format(context.getResources().getString(R.string.date_tomorrow), getDateStringByFormatShortTime(new Date(ts), locale));
        } else {
            return getDateStringByFormatShortDateShortTime(new Date(ts), locale);
        }
    }
}
