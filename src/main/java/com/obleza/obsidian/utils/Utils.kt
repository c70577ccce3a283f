/*
 * Formats and parses millisecond-precision timestamps with SimpleDateFormat, choosing the pattern
 * by SDK level: the XXX offset above 23, ZZZZZ at 23 or below. Every call builds a new formatter
 * in the default locale and time zone. stringToDate and stringFromDate return null for null input.
 */
package com.obleza.obsidian.utils

import android.os.Build
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

public class Utils {

    companion object {

        @JvmStatic
        val POST_23_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
        @JvmStatic
        val PRE_23_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"

        @JvmStatic
        fun getCurrentTime(): String {
            // The test is strictly greater than, so SDK 23 itself takes the pre-23 pattern.
            if (Build.VERSION.SDK_INT > 23) {
                val cal: Calendar = Calendar.getInstance()
                val format = SimpleDateFormat(POST_23_TIME_PATTERN)
                return format.format(cal.time)
            } else {
                val cal: Calendar = Calendar.getInstance()
                val format = SimpleDateFormat(PRE_23_TIME_PATTERN)
                return format.format(cal.time)
            }
        }

        @JvmStatic
        fun stringToDate(value:String?): Date? {
            if (value == null) {
                return null
            } else {
                if (Build.VERSION.SDK_INT > 23) {
                    // Text must fit the current branch's pattern, or parse throws ParseException.
                    return SimpleDateFormat(POST_23_TIME_PATTERN).parse(value)
                } else {
                    return SimpleDateFormat(PRE_23_TIME_PATTERN).parse(value)
                }
            }
        }

        @JvmStatic
        fun stringFromDate(date:Date?): String? {
            if (date == null) {
                return null
            } else {
                if (Build.VERSION.SDK_INT > 23) {
                    return SimpleDateFormat(POST_23_TIME_PATTERN).format(date)
                } else {
                    return SimpleDateFormat(PRE_23_TIME_PATTERN).format(date)
                }
            }
        }

    }
}
