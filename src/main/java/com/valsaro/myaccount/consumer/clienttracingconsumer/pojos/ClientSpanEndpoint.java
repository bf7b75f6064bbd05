/*
 * Network location of a span participant, given as an IPv4 or IPv6 address string, a port and a
 * service name, shared by ClientSpanAnnotation and ClientSpanBinaryAnnotation. Gson reads and
 * writes every field through @Expose, and the with-methods return this for chained building.
 */
package com.valsaro.myaccount.consumer.clienttracingconsumer.pojos;

import com.google.gson.annotations.Expose;

public class ClientSpanEndpoint {

    @Expose
    private String ipv4;
    @Expose
    private String ipv6;
    @Expose
    private Long port;
    @Expose
    private String serviceName;

    public String getIpv4() {
        return ipv4;
    }

    public String getIpv6() {
        return ipv6;
    }

    public Long getPort() {
        return port;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setIpv4(String ipv4) {
        this.ipv4 = ipv4;
    }

    public void setIpv6(String ipv6) {
        this.ipv6 = ipv6;
    }

    public void setPort(Long port) {
        this.port = port;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Each with-method changes this instance and returns it rather than a copy.
     */
    public ClientSpanEndpoint withIpv4(String ipv4) {
        this.ipv4 = ipv4;
        return this;
    }

    public ClientSpanEndpoint withIpv6(String ipv6) {
        this.ipv6 = ipv6;
        return this;
    }

    public ClientSpanEndpoint withPort(Long port) {
        this.port = port;
        return this;
    }

    public ClientSpanEndpoint withServiceName(String serviceName) {
        this.serviceName = serviceName;
        return this;
    }

}
