package com.valsaro.networkhandler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import androidx.test.core.app.ApplicationProvider;
import com.sun.net.httpserver.HttpServer;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;
import com.valsaro.networkhandler.operations.Backoff;
import com.valsaro.networkhandler.operations.NetworkCallable;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.valleno.PermissionUtils;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetHTest {
    private HttpServer server;
    private final List<String> seen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        PermissionUtils.instance = null;
        Application app = ApplicationProvider.getApplicationContext();
        // A normal permission: the system grants it at install.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // The system starts the provider before the app; Robolectric starts it on request.
        Robolectric.setupContentProvider(AsdkContextProvider.class, "com.valsaro.ms.smf.carrierhub.asdkcontextprovider");
        NetH.INSTANCE.init(app);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /flaky first answers a redirect without a location, which the client cannot use; /missing is a 404.
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            String path = exchange.getRequestURI().getPath();
            int code = path.equals("/missing") ? 404 : path.equals("/flaky") && seen.size() == 1 ? 307 : 200;
            byte[] reply = ("{\"attempt\":" + seen.size() + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String pathAndQuery) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + pathAndQuery;
    }

    @Test
    public void retriesAnUnusableAnswerOnceAndSendsSortedQueryParameters() throws Exception {
        NetworkCallable<Object> callable = new NetworkCallable<>()
                .applyUrl(url("/flaky?b=2&a=1"))
                .applyRequestMethod("POST")
                .applyPayload("{\"id\":7}")
                .applyBackoff(new Backoff(2, 0.0));

        Response response = (Response) callable.call();

        assertEquals(200, response.code());
        assertEquals("{\"attempt\":2}", response.body().string());
        assertEquals(2, seen.size());
        assertEquals("POST /flaky?a=1&b=2 {\"id\":7}", seen.get(1));
    }

    @Test
    public void returnsAClientErrorWithoutRetrying() throws Exception {
        Response response = (Response) new NetworkCallable<>().applyUrl(url("/missing")).call();

        assertEquals(404, response.code());
        assertEquals(1, seen.size());
        assertEquals("GET /missing ", seen.get(0));
    }

    @Test
    public void deleteKeepsItsMethodAndEveryValueOfARepeatedParameter() throws Exception {
        new NetworkCallable<>().applyUrl(url("/missing?a=2&a=1")).applyRequestMethod("DELETE").call();

        assertEquals("DELETE /missing?a=2&a=1 ", seen.get(0));
    }
}
