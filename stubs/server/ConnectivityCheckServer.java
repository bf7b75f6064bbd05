// Stands in for the connectivity-check page that NetworkValidator probes (answers 204 No Content).
package server;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public final class ConnectivityCheckServer implements AutoCloseable {
    private final HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();

    public ConnectivityCheckServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/generate_204", exchange -> {
            hits.incrementAndGet();
            int status = "GET".equals(exchange.getRequestMethod()) ? 204 : 405;
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    public String checkUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/generate_204";
    }

    public int hits() {
        return hits.get();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
