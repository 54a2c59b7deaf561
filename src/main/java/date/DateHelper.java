package date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The java.util.Date side of DateTimes, used below API 26.
 */
public final class DateHelper {

    private DateHelper() {
    }

    /**
     * Whole minutes from first to second; negative when second is earlier.
     */
    public static long minutesBetween(Date first, Date second) {
        return (second.getTime() - first.getTime()) / 60000L;
    }

    /**
     * Now, as "yyyy-MM-dd HH:mm:ss" in the default time zone.
     */
    public static String currentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * True when both fall on the same calendar day in the default time zone.
     */
    public static boolean isSameDay(Date first, Date second) {
        Calendar one = Calendar.getInstance();
        one.setTime(first);
        Calendar two = Calendar.getInstance();
        two.setTime(second);
        return one.get(Calendar.YEAR) == two.get(Calendar.YEAR)
                && one.get(Calendar.DAY_OF_YEAR) == two.get(Calendar.DAY_OF_YEAR);
    }
}
