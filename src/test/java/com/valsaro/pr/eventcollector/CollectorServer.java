// Stands in for the event collector server: stores every POSTed body with its headers and answers with JSON.
package com.valsaro.pr.eventcollector;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class CollectorServer implements AutoCloseable {

    public static final class Received {
        public final String path;
        public final Headers headers;
        public final String body;

        Received(String path, Headers headers, String body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    public static final String PATH = "/collector/0.5";

    private final HttpServer server;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final AtomicInteger failuresToSend = new AtomicInteger();
    private volatile int failureStatus = 503;

    public CollectorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                String text = body.toString(StandardCharsets.UTF_8);
                boolean json = text.startsWith("{") || text.startsWith("[");
                int status;
                if (failuresToSend.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
                    status = failureStatus;
                } else if (!json) {
                    status = 400;
                } else {
                    received.add(new Received(exchange.getRequestURI().getPath(), exchange.getRequestHeaders(), text));
                    status = 200;
                }
                byte[] answer = ("{\"status\":" + status + ",\"stored\":" + received.size() + "}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(status, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + PATH;
    }

    public List<Received> received() {
        return received;
    }

    /** The next {@code count} requests are answered with {@code status} and not stored. */
    public void failNext(int count, int status) {
        failureStatus = status;
        failuresToSend.set(count);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
