// Stands in for the configuration server that serves the feature configuration object.
package server;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public final class ConfigurationServer implements AutoCloseable {
    public static final String PATH = "/config/3.2.0/feature_configuration_object.json";

    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private volatile String configuration;

    public ConfigurationServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, exchange -> {
            requests.incrementAndGet();
            String body = configuration;
            int status;
            if (!"GET".equals(exchange.getRequestMethod()) && !"PUT".equals(exchange.getRequestMethod())) {
                status = 405;
                body = "method not allowed";
            } else if ("PUT".equals(exchange.getRequestMethod())) {
                configuration = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                status = 204;
                body = null;
            } else if (body == null) {
                status = 404;
                body = "no configuration";
            } else {
                status = 200;
            }
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** Scheme and host of the server, for the environment's host override. */
    public String hostUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The configuration that GET returns; null makes GET answer 404. */
    public void setConfiguration(String json) {
        configuration = json;
    }

    public int requests() {
        return requests.get();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
