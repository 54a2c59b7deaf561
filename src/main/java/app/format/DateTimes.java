/*
 * Converts, compares and formats date-time strings in ISO local form (yyyy-MM-ddTHH:mm:ss), and in
 * a few methods time-only strings (HH:mm:ss). Most methods branch on the API level. From Android
 * 8.0 (API 26) they use java.time. Below that they swap the T for a space, read the text through
 * parse with SimpleDateFormat, and use DateHelper. No state is shared. The relative-label methods
 * call isToday, isTomorrow and isYesterday in turn, then fall back to formatDayLabel and
 * formatTime.
 */
package app.format;

import android.os.Build;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import date.DateHelper;

/**
 * Declared abstract and holding only static members, so it is used without instances.
 */
public abstract class DateTimes {

    /**
     * True when m3 is strictly earlier than ds2; below API 26 the answer rests on
     * DateHelper.minutesBetween(m3, ds2) being positive.
     */
    public static boolean isBefore2(String m3, String ds2) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime ldt1 = LocalDateTime.parse(m3);
            LocalDateTime ldt2 = LocalDateTime.parse(ds2);
            return ldt1.isBefore(ldt2);
        } else {
            // The SimpleDateFormat patterns below put a space between date and time, so the ISO T
            // separator is replaced first.
            m3 = m3.replace("T"," ");
            ds2 = ds2.replace("T"," ");
            Date ld2 = parse(m3,"yyyy-MM-dd HH:mm:ss");
            Date ld3 = parse(ds2,"yyyy-MM-dd HH:mm:ss");
            return DateHelper.minutesBetween(ld2, ld3) > 0;
        }
    }
    /**
     * A null date gives an empty string instead of an exception; the pattern is applied in the
     * default locale, so day and month names follow the device language.
     */
    public static String formatDate(Date d2,String s2) {
        if (d2 == null) return "";
        return new SimpleDateFormat(s2,Locale.getDefault()).format(d2);
    }
    /**
     * Returns null when s2 does not match pattern s3, because the ParseException is printed and
     * swallowed, so callers get null rather than an exception.
     */
    public static Date parse(String s2,String s3) {
        DateFormat dateFormat = new SimpleDateFormat(s3,Locale.getDefault());
        Date date = null;
        try {
            date = dateFormat.parse(s2);
        } catch (ParseException e) { e.printStackTrace(); }
        return date;
    }
    /**
     * Gives the current local date as yyyy-MM-dd on both paths.
     */
    public static String nowDate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE);

        } else
            return formatDate(new Date(),"yyyy-MM-dd");
    }

    /**
     * Keeps only the date part of an ISO date-time; below API 26 the yyyy-MM-dd pattern reads the
     * leading date and DateFormat.parse leaves the trailing time unread.
     */
    public static String toIsoDate(String dateString) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           return LocalDateTime.parse(dateString).format(DateTimeFormatter.ISO_LOCAL_DATE);
        } else
            return formatDate(parse(dateString.replace("T"," "),"yyyy-MM-dd"),"yyyy-MM-dd");
    }

    /**
     * From API 26, ISO_LOCAL_DATE_TIME adds fractional seconds whenever the clock's nanosecond
     * field is non-zero.
     */
    public static String nowDateTime() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        } else {
            return DateHelper.currentDateTime();
        }
    }

    /**
     * Moves dateString by i2 minutes, forward when add is true and back otherwise, rolling over
     * day, month and year ends; e.g. adding 90 to 23:00:00 gives 00:30:00 on the next date.
     */
    public static String addMinutes(int i2,String dateString,boolean add) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime localDateTime = LocalDateTime.parse(dateString);
            LocalDateTime newDateTime = add ?
                    localDateTime.plusMinutes(i2) : localDateTime.minusMinutes(i2);
            return newDateTime.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        } else {

            Date ld = parse(dateString.replace("T", " "),"yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            c.setTime(ld);
            if (add) c.add(Calendar.MINUTE,i2);
            else c.add(Calendar.MINUTE,-i2);
            Date date = c.getTime();
            // Date and time are formatted apart and joined with T to rebuild the ISO shape the API
            // 26 path returns.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
            DateFormat tf = new SimpleDateFormat("HH:mm:ss",Locale.getDefault());
            return df.format(date)+"T"+tf.format(date);
        }
    }

    /**
     * Renders the calendar's instant as date, T, time, the same shape addMinutes returns.
     */
    public static String formatCalendar(Calendar cal) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");
        return df.format(cal.getTime())+"T"+tf.format(cal.getTime());
    }

    /**
     * Strings longer than the 10 characters of yyyy-MM-dd are read as full date-times, others as
     * HH:mm:ss on the epoch day in the system zone; e.g. 09:30:00 in a UTC zone gives 9.5 ×
     * 3,600,000 = 34,200,000 ms.
     */
    public static long toMillis(String dateString) {
        long result = 0;
        if (dateString.length() > "yyyy-MM-dd".length()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LocalDateTime localDateTime = LocalDateTime.parse(dateString);
                result += localDateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            } else {
                dateString = dateString.replace("T", " ");
                result += parse(dateString, "yyyy-MM-dd HH:mm:ss").getTime();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                result += LocalTime.parse(dateString).atDate(LocalDate.of(1970, 1, 1))
                        .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            } else {
                result += parse(dateString, "HH:mm:ss").getTime();
            }
        }
        return result;
    }

    /**
     * Below API 26 the time goes through DateHelper's text and the seconds-only pattern, so any
     * sub-second part is lost.
     */
    public static long nowMillis() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime localDateTime = LocalDateTime.now();
            return localDateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } else
            return parse(DateHelper.currentDateTime().replace("T", " "),"yyyy-MM-dd HH:mm:ss").getTime();
    }

    /**
     * Whole hours by integer division, so 119 minutes give 1.
     */
    public static long hoursBetween(String m3, String ds2) {
        return minutesBetween(m3, ds2) / 60;
    }

    /**
     * From API 26 the earlier value always goes first into Duration.between, so the count is never
     * negative and part minutes are cut off; e.g. 10:00:00 and 08:30:30 give 89.
     */
    public static long minutesBetween(String m3, String ds2) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime ldt1 = LocalDateTime.parse(m3);
            LocalDateTime ldt2 = LocalDateTime.parse(ds2);
            if (ldt1.isBefore(ldt2)) {
                return Duration.between(ldt1,ldt2).toMinutes();
            }
            else {
                return Duration.between(ldt2,ldt1).toMinutes();
            }
        } else {
            m3 = m3.replace("T"," ");
            ds2 = ds2.replace("T"," ");
            Date ld2 = parse(m3,"yyyy-MM-dd HH:mm:ss");
            Date ld3 = parse(ds2,"yyyy-MM-dd HH:mm:ss");
            return DateHelper.minutesBetween(ld2, ld3);
        }
    }

    /**
     * Compares calendar dates only, so 23:59 and 00:01 of the following date count as different
     * days.
     */
    public static boolean isSameDay(String m3,String ds2) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime t1 = LocalDateTime.parse(m3);
            LocalDateTime t2 = LocalDateTime.parse(ds2);
            return t1.toLocalDate().equals(t2.toLocalDate());
        } else {
            m3 = m3.replace("T"," ");
            ds2 = ds2.replace("T"," ");
            Date ld2 = parse(m3,"yyyy-MM-dd HH:mm:ss");
            Date ld3 = parse(ds2,"yyyy-MM-dd HH:mm:ss");
            return DateHelper.isSameDay(ld2,ld3);
        }
    }
    /**
     * The API 26 path formats the value's date and parses it back to a LocalDate, then compares it
     * with today's date in the system zone.
     */
    public static boolean isToday(String dsi) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime ldt = LocalDateTime.parse(dsi);
            LocalDate ld = LocalDate.parse(ldt.format(DateTimeFormatter.ISO_LOCAL_DATE));
            return LocalDate.now().equals(ld);
        } else {
            dsi = dsi.replace("T"," ");
            Date ld = parse(dsi,"yyyy-MM-dd HH:mm:ss");
            Date ld2 = new Date();
            return DateHelper.isSameDay(ld,ld2);
        }
    }

    public static boolean isTomorrow(String dsi) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime ldt = LocalDateTime.parse(dsi);
            LocalDateTime ldt2 = LocalDateTime.now();
            // Compared by date against now moved one day ahead.
            return ldt2.plusDays(1).toLocalDate().equals(ldt.toLocalDate());
        } else {
            dsi = dsi.replace("T"," ");
            Date ld2 = parse(dsi,"yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            // Adding to DAY_OF_MONTH rolls over month and year ends, so on a month's last day the
            // comparison date is the next month's first.
            cal.add(Calendar.DAY_OF_MONTH, 1);
            Date ld3 = cal.getTime();
            return DateHelper.isSameDay(ld2,ld3);
        }
    }

    public static boolean isYesterday(String dsi) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime ldt = LocalDateTime.parse(dsi);
            LocalDateTime ldt2 = LocalDateTime.now();
            // Compared by date against now moved one day back.
            return ldt2.minusDays(1).toLocalDate().equals(ldt.toLocalDate());
        } else {
            dsi = dsi.replace("T"," ");
            Date ld2 = parse(dsi,"yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            // Subtracting rolls back across month and year starts the same way.
            cal.add(Calendar.DAY_OF_MONTH, -1);
            Date ld3 = cal.getTime();
            return DateHelper.isSameDay(ld2,ld3);
        }
    }

    /**
     * Shows abbreviated weekday, abbreviated month and two-digit day in the default locale; the
     * time part is not shown.
     */
    public static String formatDayLabel(String dst) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime dateTime = LocalDateTime.parse(dst);
            return dateTime.format(DateTimeFormatter.ofPattern("EEE, MMM dd"));
        } else {
            Date ld2 = parse(dst.replace("T"," "),"yyyy-MM-dd");
            return formatDate(ld2,"EEE, MMM dd");
        }
    }

    /**
     * isCalendarFormat chooses the 24-hour HH:mm over the 12-hour h:mm with an AM/PM marker; e.g.
     * 14:05 becomes 2:05 PM in the 12-hour form.
     */
    public static String formatDateTime(String dst, boolean isCalendarFormat) {
        String dateFormat = isCalendarFormat ? "EEE, MMM dd HH:mm" : "EEE, MMM dd h:mm a";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime dateTime = LocalDateTime.parse(dst);
            return dateTime.format(DateTimeFormatter.ofPattern(dateFormat));
        } else {
            Date ld2 = parse(dst.replace("T"," "),"yyyy-MM-dd HH:mm:ss");
            return formatDate(ld2,dateFormat);
        }
    }

    public static String formatTime(String dst, boolean isCalendarFormat) {
        String timeFormat = isCalendarFormat ? "HH:mm" : "h:mm a";
        // Uses the same 10-character split as toMillis: longer strings are parsed as full
        // date-times, others as bare HH:mm:ss times.
        if (dst.length() > "yyyy-MM-dd".length()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LocalDateTime dateTime = LocalDateTime.parse(dst);
                return dateTime.format(DateTimeFormatter.ofPattern(timeFormat));
            } else {
                Date ld2 = parse(dst.replace("T"," "),"yyyy-MM-dd HH:mm:ss");
            return formatDate(ld2,timeFormat);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LocalTime dateTime = LocalTime.parse(dst);
                return dateTime.format(DateTimeFormatter.ofPattern(timeFormat));
            } else {
                Date ld2 = parse(dst,"HH:mm:ss");
                return formatDate(ld2,timeFormat);
            }
        }
    }

    /**
     * Today, Tomorrow and Yesterday are returned alone with no time; any other value gets the day
     * label plus time. Each check reads the clock on its own.
     */
    public static String formatRelativeDay(String dstr, boolean isCalendarFormat) {
        if (isToday(dstr)) return  "Today";
        if (isTomorrow(dstr)) return  "Tomorrow";
        if (isYesterday(dstr)) return  "Yesterday";
        return String.format("%s %s",
                formatDayLabel(dstr),formatTime(dstr,isCalendarFormat));
    }

    /**
     * Unlike formatRelativeDay, always keeps the time: today shows only the time, tomorrow and
     * yesterday put a word before it, and other dates put formatDayLabel before it.
     */
    public static String formatRelativeDateTime(String dstr, boolean isCalendarFormat) {
        if (isToday(dstr)) return  formatTime(dstr,isCalendarFormat);
        if (isTomorrow(dstr)) return  String.format("Tomorrow %s", formatTime(dstr,isCalendarFormat));
        if (isYesterday(dstr)) return  String.format("Yesterday %s", formatTime(dstr,isCalendarFormat));
        return String.format("%s %s",
                formatDayLabel(dstr),formatTime(dstr,isCalendarFormat));
    }
}
