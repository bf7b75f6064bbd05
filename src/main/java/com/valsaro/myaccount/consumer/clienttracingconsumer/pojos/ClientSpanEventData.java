/*
 * Event payload for one client trace span: identifiers (id, parentId, traceId), name, start
 * timestamp, duration, debug flag, and lists of ClientSpanAnnotation and
 * ClientSpanBinaryAnnotation objects, each of which may reference a ClientSpanEndpoint. It extends
 * BaseEventData and exposes every field to Gson; plain setters and chainable with-methods write
 * the same fields, so objects can be built either way or filled directly from JSON.
 */
package com.valsaro.myaccount.consumer.clienttracingconsumer.pojos;

import com.google.gson.annotations.Expose;
import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;

import java.util.List;

public class ClientSpanEventData extends BaseEventData {

    @Expose
    private List<ClientSpanAnnotation> annotations = null;
    @Expose
    private List<ClientSpanBinaryAnnotation> binaryAnnotations = null;
    @Expose
    private Boolean debug;
    @Expose
    private Long duration;
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String parentId;
    @Expose
    private Long timestamp;
    @Expose
    private String traceId;

    public List<ClientSpanAnnotation> getAnnotations() {
        return annotations;
    }

    public List<ClientSpanBinaryAnnotation> getBinaryAnnotations() {
        return binaryAnnotations;
    }

    public Boolean getDebug() {
        return debug;
    }

    public Long getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through this
     * object.
     */
    public void setAnnotations(List<ClientSpanAnnotation> annotations) {
        this.annotations = annotations;
    }

    public void setBinaryAnnotations(List<ClientSpanBinaryAnnotation> binaryAnnotations) {
        this.binaryAnnotations = binaryAnnotations;
    }

    public void setDebug(Boolean debug) {
        this.debug = debug;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * Like the other with-methods, it changes this instance and returns it, allowing chains such
     * as new ClientSpanEventData().withId(a).withTraceId(b).
     */
    public ClientSpanEventData withAnnotations(List<ClientSpanAnnotation> annotations) {
        this.annotations = annotations;
        return this;
    }

    public ClientSpanEventData withBinaryAnnotations(List<ClientSpanBinaryAnnotation> binaryAnnotations) {
        this.binaryAnnotations = binaryAnnotations;
        return this;
    }

    public ClientSpanEventData withDebug(Boolean debug) {
        this.debug = debug;
        return this;
    }

    public ClientSpanEventData withDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public ClientSpanEventData withId(String id) {
        this.id = id;
        return this;
    }

    public ClientSpanEventData withName(String name) {
        this.name = name;
        return this;
    }

    public ClientSpanEventData withParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public ClientSpanEventData withTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public ClientSpanEventData withTraceId(String traceId) {
        this.traceId = traceId;
        return this;
    }
}
