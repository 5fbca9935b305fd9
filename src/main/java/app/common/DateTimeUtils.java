package app.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps the DAOs write into CREATE_TIME columns.
 */
public final class DateTimeUtils {

    private DateTimeUtils() {
    }

    /**
     * The current local time as 14 digits, yyyyMMddHHmmss, so stored values sort by time as text.
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
