package com.pelroren.util;

import android.text.format.DateFormat;
import android.util.Log;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Class Common is used to handle the common tasks.
 */
public class Common {


    /**
     * Sunday=1 through Saturday=7, the same numbering as java.util.Calendar.DAY_OF_WEEK. Matching
     * is by case-sensitive substring, so "Monday 9am" gives 2. Unknown text gives 0, and null
     * throws.
     */
    public static int getDayNumber(String strDay) {
        int day = 0;
        if (strDay.contains("Sunday")) {
            day = 1;
        } else if (strDay.contains("Monday")) {
            day = 2;
        } else if (strDay.contains("Tuesday")) {
            day = 3;
        } else if (strDay.contains("Wednesday")) {
            day = 4;
        } else if (strDay.contains("Thursday")) {
            day = 5;
        } else if (strDay.contains("Friday")) {
            day = 6;
        } else if (strDay.contains("Saturday")) {
            day = 7;
        }

        return day;
    }

    /**
     * Parse date to date
     *
     * @param dateString  Server Date to parse
     * @param myFormat    Date Format where date should parse
     * @param incomingFormat    Incoming Date Format
     *
     * @return Parsed Date
     */

    public static Date parseDate(String dateString, String myFormat, String incomingFormat) {
        Date date = null;
        // A new formatter per call, since SimpleDateFormat is not thread-safe. It uses the default
        // locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(incomingFormat);
        try {

            Log.v("incoming date String is", dateString);
            date = formatter.parse(dateString);

            Log.v("date is", "" + date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when dateString does not match incomingFormat; the exception is only logged.
        return date;
    }

    /**
     * Parse Date with specific incoming Date
     *
     * @param dateString     Date to parse
     * @param myFomat        Output date format
     * @param incomingFormat Incoming date format
     * @return Formatted date as string
     */
    public static String parseDateWithIncome(String dateString, String myFomat, String incomingFormat) {
        Log.v("Incomming date is", dateString);
        Date date = null;
        SimpleDateFormat formatter = new SimpleDateFormat(incomingFormat);
        try {
            date = formatter.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A dateString that does not match incomingFormat gives "".
        if (date == null) {
            return "";
        }

        SimpleDateFormat format = new SimpleDateFormat(myFomat);
        String formattedDate = format.format(date);
        Log.v("formattedDate is", formattedDate);
        return formattedDate;

    }

    /**
     * Parse date to show date with st, nd, rd or th suffix
     *
     * @param dateString Server Date to parse
     * @param myFomat    Date Format where date should parse
     * @param incomingFormat Incoming date format
     * @return Parsed date as string
     */
    public static String parseDateWithIncomeWithStOrNd(String dateString, String myFomat, String incomingFormat) {
        Date date = null;
        SimpleDateFormat formatter = new SimpleDateFormat(incomingFormat);
        try {
            Log.v("incoming date String is", dateString);
            date = formatter.parse(dateString);
            Log.v("date is", "" + date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date == null) {
            return "";
        }
        Log.v("My Formate is", myFomat);
        SimpleDateFormat format = new SimpleDateFormat(myFomat);
        String formattedDate = format.format(date);
        // "dd" is always two digits, e.g. "01".
        String dayStr = (String) DateFormat.format("dd", date);
        //FOR DATE
        Log.v("Day String is", dayStr);
        // 11, 12 and 13 are tested before 1, 2 and 3 because they end in those digits yet take
        // "th". Examples: 01st, 11th, 21st, 22nd, 23rd. The suffix goes at the very end, so
        // myFomat should end with the day.
        if (dayStr.endsWith("11")) {
            Log.v("endswith", "11");
            formattedDate += "th";
        } else if (dayStr.endsWith("12")) {
            Log.v("endswith", "12");
            formattedDate += "th";
        } else if (dayStr.endsWith("13")) {
            Log.v("endswith", "13");
            formattedDate += "th";
        } else if (dayStr.endsWith("1")) {
            Log.v("endswith", "1");
            formattedDate += "st";
        } else if (dayStr.endsWith("2")) {
            Log.v("endswith", "2");
            formattedDate += "nd";

        } else if (dayStr.endsWith("3")) {
            Log.v("endswith", "3");
            formattedDate += "rd";
        } else {
            Log.v("endswith", "else");
            formattedDate += "th";
        }
        Log.v("Parsed date is", formattedDate);
        return formattedDate;
    }

    /**
     * reqString uses android.text.format.DateFormat patterns. Returns "" when parsing fails.
     */
    public static String getDayMonth(String dateString, String reqString, String incomingFormat) {
        String dayMonthStr = "";
        SimpleDateFormat formatter = new SimpleDateFormat(incomingFormat);
        try {

            Log.v("incoming date String is", dateString);
            Date date = formatter.parse(dateString);
            dayMonthStr = (String) DateFormat.format(reqString, date);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dayMonthStr;
    }

    /**
     * Reads a static int field by name, e.g. an id constant. Returns -1 if the field is missing or
     * not a static int.
     */
    public static int getResId(String resName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(resName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

}
