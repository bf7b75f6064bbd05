package com.valsaro.pr.eventcollector.history;

/**
 * One line of the debug event history.
 */
public class EventCollectoryHistoryItem {
    public long id;
    public long timestamp;
    public String action;
    public String name;
    public String data;

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public long getTimestamp() { return timestamp; }

    public String getAction() { return action; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getData() { return data; }
}
