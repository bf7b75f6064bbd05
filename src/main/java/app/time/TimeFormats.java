/*
 * Static date helpers. now() stamps the current time, formatWithMinutes renders epoch millis as
 * UTC text followed by the whole-minute count, and reformatDateString rewrites "yyyy-MM-dd
 * HH:mm:ss" text in the TMobileDateFormat layout.
 */
package app.time;

import com.valsaro.coverage.frameworks.tmocommons.time.TMobileDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeFormats {

    public static final int zeroValue = 0;

    // constructed once at class load; the instance is not kept
    static {
        new TMobileDateFormat();
    }

    public TimeFormats() {
        return;
    }

    public static String now() {
        return new TMobileDateFormat().format(new Date());
    }

    public static String formatWithMinutes(final long epochMillis) {
        final Date date = new Date(epochMillis);
        final SimpleDateFormat f = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssZZZ");
        // Pinning UTC makes the zone suffix +0000 on every device. For example, 90000 ms gives
        // "1970-01-01T00:01:30+0000 and in MINUTES 1", because convert truncates.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return (
            f.format(date) + " and in MINUTES " +
            TimeUnit.MINUTES.convert(epochMillis , TimeUnit.MILLISECONDS)
        );
    }

    public static String reformatDateString(final String sourceTimes) {
        final java.text.DateFormat dfRead = new
            java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date catalogTime;
        String writtenTimes;
        try {
            catalogTime = dfRead.parse(sourceTimes);
        } catch (final ParseException e) {
            e.printStackTrace();
            writtenTimes = now();
            return writtenTimes;
        }

        final java.text.DateFormat dfWrite = new TMobileDateFormat();
        writtenTimes = dfWrite.format(catalogTime);
        return writtenTimes;
    }
}
