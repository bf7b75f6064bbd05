/*
 * Holds lazy providers for user-agent and heartbeat information, for use when creating client
 * headers. The static block builds ASCII gRPC metadata keys for three header names without storing
 * them.
 */
package net.selrelio;

import com.google.firebase.heartbeatinfo.HeartBeatInfo;

import config.AkaHeader;

import inject.LazyProvider;

import io.grpc.Metadata;

import platform.UserAgentPublisher;

public class FirebaseHeaders implements ClientCache {
    public final LazyProvider<UserAgentPublisher> userAgentProvider;
    public final LazyProvider<HeartBeatInfo> heartBeatInfoProvider;

    static {
        Metadata.AsciiMarshaller<String> marshaller = Metadata.ASCII_STRING_MARSHALLER;
        Metadata.Key.of("x-firebase-client-log-type", marshaller);
        Metadata.Key.of("x-firebase-client", marshaller);
        Metadata.Key.of("x-firebase-gmpid", marshaller);
    }

    /**
     * The providers are kept unresolved, so nothing is fetched at construction; akaHeader is
     * accepted but not stored.
     */
    public FirebaseHeaders(LazyProvider<UserAgentPublisher> userAgentProvider, LazyProvider<HeartBeatInfo> heartBeatInfoProvider, AkaHeader akaHeader) {
        this.userAgentProvider = userAgentProvider;
        this.heartBeatInfoProvider = heartBeatInfoProvider;
    }

}
