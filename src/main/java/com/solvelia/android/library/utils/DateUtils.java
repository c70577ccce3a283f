/*
 * Converts between Date and text in ISO_PATTERN with the zone fixed to GMT. Both conversions call
 * getDateFormat, which builds a new SimpleDateFormat each time, so no formatter instance is shared
 * between callers. Parsing text that does not match throws ParseException.
 */
package com.solvelia.android.library.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    public static final String ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";

    public static String dateToIsoString(Date date) {
        return getDateFormat().format(date);
    }

    public static Date getDateFromIsoString(String date) throws ParseException {
        return getDateFormat().parse(date);
    }

    public static DateFormat getDateFormat() {
        TimeZone gmtZone = TimeZone.getTimeZone("GMT");
        DateFormat dateFormat = new SimpleDateFormat(ISO_PATTERN);
        dateFormat.setTimeZone(gmtZone);

        return dateFormat;
    }
}
