package com.dratelin.notifications;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Day arithmetic for the notification frequency rules.
 */
public class DateUtils {

    /**
     * @return the parsed date, or null for a null string or one the format can't parse
     */
    public static Date stringToDate(SimpleDateFormat format, String date) {
        if (date == null) {
            return null;
        }
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String todayStr(SimpleDateFormat format, Date date) {
        return format.format(date);
    }

    public static boolean isToday(Date date) {
        Calendar today = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        return today.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * @return true once a week after the date is not after now
     */
    public static boolean moreThanOneWeek(Date date) {
        return !later(date, Calendar.WEEK_OF_YEAR).after(new Date());
    }

    /**
     * @return true once a month after the date is not after now
     */
    public static boolean moreThanOneMonth(Date date) {
        return !later(date, Calendar.MONTH).after(new Date());
    }

    private static Date later(Date date, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, 1);
        return calendar.getTime();
    }
}
