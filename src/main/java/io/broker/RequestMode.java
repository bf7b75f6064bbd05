package io.broker;

/**
 * How a queued request is run; every request uses the default mode.
 */
public enum RequestMode {
    DEFAULT
}
