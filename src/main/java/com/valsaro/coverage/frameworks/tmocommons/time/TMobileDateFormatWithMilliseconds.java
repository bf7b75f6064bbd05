package com.valsaro.coverage.frameworks.tmocommons.time;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Report timestamp format with milliseconds: ISO 8601 in UTC with a numeric offset,
 * e.g. 2020-01-02T03:04:05.678+0000. Not thread-safe, like any SimpleDateFormat.
 */
public class TMobileDateFormatWithMilliseconds extends SimpleDateFormat {

    private static final long serialVersionUID = 1L;

    public TMobileDateFormatWithMilliseconds() {
        super("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        setTimeZone(TimeZone.getTimeZone("UTC"));
    }
}
