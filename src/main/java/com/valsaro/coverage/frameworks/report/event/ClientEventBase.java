package com.valsaro.coverage.frameworks.report.event;

import java.io.Serializable;

/**
 * One event of a report bundle: when it happened, its name, an optional configuration tag and the
 * client version that produced it. Field names are the JSON keys.
 */
public abstract class ClientEventBase implements Serializable {

    private static final long serialVersionUID = 1L;

    public String timestamp;
    public String event_name;
    public String event_config;
    public String client_version;

    public ClientEventBase(String timestamp, String eventName) {
        this.timestamp = timestamp;
        this.event_name = eventName;
    }

    public ClientEventBase(String timestamp, String eventName, String eventConfig) {
        this(timestamp, eventName);
        this.event_config = eventConfig;
    }
}
