/*
 * Splits epoch milliseconds into calendar year, month and day using the device's default time
 * zone. It compares those fields to decide whether two instants fall on the same local day.
 */
package com.gartevel.play.energysaver.util;

import java.util.Calendar;

public class DateHelper {
    public static class DateFields {
        public int year;
        public int month;
        public int day;

        @Override
        public String toString() {
            // Colon-separated with no zero padding.
            return year + ":" + month + ":" + day;
        }
    }

    public static boolean isSameDayMillis(long time1, long time2) {
        return isSameDay(DateHelper.toDateFields(time1), DateHelper.toDateFields(time2));
    }

    public static boolean isSameDay(DateFields fields1, DateFields fields2) {
        return fields1.year == fields2.year && fields1.month == fields2.month && fields1.day == fields2.day;
    }

    public static DateFields toDateFields(long time) {
        DateFields fields = new DateFields();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        fields.year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so adding 1 gives 1 to 12.
        fields.month = calendar.get(Calendar.MONTH) + 1;
        fields.day = calendar.get(Calendar.DATE);
        return fields;
    }
}
