/*
 * Holds date helpers built on SimpleDateFormat, including three shared static formatters. Two of
 * them are pinned to the Pacific/Auckland time zone by the static block. The public method uses
 * its own fresh formatters in the device's default locale.
 */
package nz.co.garvatia.wow.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateTimeUtils {

    /**
     * These formatters are static and shared, and the static block below fixes their zone.
     */
    private final static DateFormat storeDateFormatterNZST = new SimpleDateFormat("yyyy-MM-dd-HH:mm",
            Locale.ENGLISH);

    private final static DateFormat storeTimeFormatterNZST = new SimpleDateFormat("HH:mm",
            Locale.ENGLISH);
    private static final SimpleDateFormat sContentEnvironmentSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    static {
        storeDateFormatterNZST.setTimeZone(TimeZone.getTimeZone("Pacific/Auckland"));
        storeTimeFormatterNZST.setTimeZone(TimeZone.getTimeZone("Pacific/Auckland"));
    }

    /**
     * Parses a yyyy-MM-dd string and reformats it as an abbreviated month and day, a line break,
     * then the four-digit year. Month names follow the default locale. If parsing fails, it logs
     * the stack trace and returns an empty string.
     */
    public static String getSplitMonthDayYearDate(String productExpiryDate) {
        String formattedExpiryDate = "";
        SimpleDateFormat oldDateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date date = oldDateFormatter.parse(productExpiryDate);
            SimpleDateFormat newDateFormatter = new SimpleDateFormat("MMM d\nyyyy", Locale.getDefault());
            formattedExpiryDate = newDateFormatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedExpiryDate;
    }
}
