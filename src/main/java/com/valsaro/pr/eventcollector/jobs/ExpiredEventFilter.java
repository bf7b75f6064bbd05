package com.valsaro.pr.eventcollector.jobs;

/**
 * Limits for one event type pattern: the oldest age in ms and the longest queue an event type may
 * keep.
 */
public class ExpiredEventFilter {
    public String filter;
    public long maxAge;
    public int maxQueueLength;
}
