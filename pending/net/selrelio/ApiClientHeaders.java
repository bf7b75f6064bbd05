/*
 * Builds ASCII gRPC metadata keys for two header names once at class load without keeping them,
 * and FLAGS is always 0.
 */
package net.selrelio;

import io.grpc.Metadata;

public class ApiClientHeaders {

    public static final int FLAGS;

    static {
        FLAGS = 0;
        Metadata.AsciiMarshaller<String> marshaller = Metadata.ASCII_STRING_MARSHALLER;
        Metadata.Key.of("x-goog-api-client", marshaller);
        Metadata.Key.of("google-cloud-resource-prefix", marshaller);
    }

}
