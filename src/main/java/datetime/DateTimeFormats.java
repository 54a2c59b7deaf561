package datetime;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * The java.time formatters and day steps used by DateTimes on API 26 and above.
 */
public final class DateTimeFormats {

    private DateTimeFormats() {
    }

    /**
     * "yyyy-MM-dd".
     */
    public static DateTimeFormatter isoDateFormatter() {
        return DateTimeFormatter.ISO_LOCAL_DATE;
    }

    /**
     * "EEE, MMM dd", e.g. "Mon, Jan 05", the same label as the pre-26 path of DateTimes.
     */
    public static DateTimeFormatter dayLabelFormatter() {
        return DateTimeFormatter.ofPattern("EEE, MMM dd", Locale.getDefault());
    }

    public static LocalDateTime nextDay(LocalDateTime dateTime) {
        return dateTime.plusDays(1);
    }

    public static LocalDateTime previousDay(LocalDateTime dateTime) {
        return dateTime.minusDays(1);
    }
}
