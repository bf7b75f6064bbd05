package com.valsaro.coverage.frameworks.tmocommons.time;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Timestamp format of the reports sent to the server: ISO 8601 in UTC with a numeric offset,
 * e.g. 2020-01-02T03:04:05+0000. Not thread-safe, like any SimpleDateFormat.
 */
public class TMobileDateFormat extends SimpleDateFormat {

    private static final long serialVersionUID = 1L;

    public TMobileDateFormat() {
        super("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /** The same zone with another pattern, e.g. one with milliseconds. */
    public TMobileDateFormat(String pattern, Locale locale) {
        super(pattern, locale);
        setTimeZone(TimeZone.getTimeZone("UTC"));
    }
}
