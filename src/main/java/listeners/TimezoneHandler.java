package listeners;

import app.devicehealth.service.ContextHolder;

/**
 * Reports a time zone change to the common task service.
 */
public class TimezoneHandler {
    public ContextHolder contextHolder;
}
