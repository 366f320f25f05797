/*
 * Answers two clock questions for the current day: which weekday it is, counted from Monday, and
 * whether the current time falls strictly between two times of day. The times are given as text,
 * either "hh:mm AM/PM" or "HH:mm:ss".
 */
package valrolio.menuons.com.view.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    // Monday is 0, Sunday is 6.
    public static int getDayOfWeekIndex() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 2;
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Sunday gives -1 and wraps to 6, while
        // Monday gives 0.
        if (day < 0) day = 7 + day;
        return day;
    }

    private static String toTwentyFourHour(String twelveHrTime) throws ParseException {
        SimpleDateFormat twentyFour = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat df = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        Date d = df.parse(twelveHrTime);
        return twentyFour.format(d);
    }

    /**
     * Needs at least hour, minute and second parts, and keeps today's date, so both bounds become
     * times on the current day.
     */
    private static Calendar toCalendar(String[] time) {
        Calendar then = Calendar.getInstance();
        then.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        then.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        then.set(Calendar.SECOND, Integer.parseInt(time[2]));
        return then;
    }

    public static boolean isNowInRange(String start, String end) {
        boolean result;
        Calendar startTime = null, endTime = null;
        // Only the start string decides the format, and the end string is parsed the same way.
        if (start.contains("AM") || start.contains("PM")) {
            try {
                startTime = toCalendar(toTwentyFourHour(start).split(":"));
                endTime = toCalendar(toTwentyFourHour(end).split(":"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If parsing failed, a bound is still null. Calendar.after and before return false for
            // null, so the result is false.
            Calendar current = Calendar.getInstance();
            result = current.after(startTime) && current.before(endTime);
        } else {
            String timeArray[] = start.split(":");
            String timeArrayEnd[] = end.split(":");
            startTime = toCalendar(timeArray);
            endTime = toCalendar(timeArrayEnd);
            Calendar current = Calendar.getInstance();
            // Bounds are exclusive, and because both fall on today, a range wrapping past midnight
            // such as 22:00:00 to 02:00:00 never matches.
            result = current.after(startTime) && current.before(endTime);
        }
        return result;
    }
}
