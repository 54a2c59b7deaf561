package date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * java.util.Date helpers for the pre-API-26 paths of app.format.DateTimes.
 */
public final class DateHelper {

    private DateHelper() {
    }

    /**
     * Whole minutes from start to end; negative when end is before start.
     */
    public static long minutesBetween(Date start, Date end) {
        return TimeUnit.MILLISECONDS.toMinutes(end.getTime() - start.getTime());
    }

    /**
     * The current local date-time shaped "yyyy-MM-ddTHH:mm:ss", like the java.time path.
     */
    public static String currentDateTime() {
        Date now = new Date();
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now) + "T"
                + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(now);
    }

    public static boolean isSameDay(Date first, Date second) {
        Calendar one = Calendar.getInstance();
        one.setTime(first);
        Calendar two = Calendar.getInstance();
        two.setTime(second);
        return one.get(Calendar.YEAR) == two.get(Calendar.YEAR)
                && one.get(Calendar.DAY_OF_YEAR) == two.get(Calendar.DAY_OF_YEAR);
    }
}
