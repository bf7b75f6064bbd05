/*
 * Fetches configuration over HTTP with a blocking Retrofit call and wraps the result in a
 * ConfigurationNetworkResponse. fetchConfiguration creates a shared OkHttpClient in
 * ConfigurationApiService.ClientHolder on first use and reuses it afterwards. On every call it
 * then builds a Retrofit instance by hand from a base URL, a Gson converter, call-adapter lists
 * and the platform defaults, and checks the service interface. It creates a proxy for
 * ConfigurationApiService, runs getFeatureConfiguration, and copies the body or error text and the
 * HTTP status code into the returned object.
 */
package network;

import com.google.gson.Gson;
import com.valsaro.configuration.network.model.ConfigurationNetworkResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import config.ConfigurationApiService;
import app.converter.GsonConverterFactory;
import util.DurationChecks;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.BuiltInConverters;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.CompletableFutureCallAdapterFactory;
import retrofit2.DefaultCallAdapterFactory;
import retrofit2.OptionalConverterFactory;
import retrofit2.Platform;
import retrofit2.Retrofit;
import retrofit2.u_2;

public final class ConfigurationClient {

    /**
     * Reads the body or error body fully as text, so an IOException can come from the request or
     * from reading the stream.
     */
    public final ConfigurationNetworkResponse fetchConfiguration() throws IOException {
        ConfigurationNetworkResponse response;
        // Shared HTTP client, created on first use
        if (ConfigurationApiService.ClientHolder.client == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.SECONDS;
            clientBuilder.a(70L, unit);
            // Both durations go through checkDuration with the label "timeout", so y gets 70
            // seconds and z gets 100 seconds.
            clientBuilder.y = DurationChecks.checkDuration("timeout", 70L, unit);
            clientBuilder.z = DurationChecks.checkDuration("timeout", 100L, unit);
            ConfigurationApiService.ClientHolder.client = new OkHttpClient(clientBuilder);
        }
        Platform platform = Platform.c;
        ArrayList converterFactories = new ArrayList<>();
        ArrayList callAdapterFactories = new ArrayList<>();
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
        urlBuilder.d(null, "https://config.example");
        HttpUrl baseUrl = urlBuilder.build();
        List<String> pathSegments = baseUrl.pathSegments();
        // Retrofit resolves relative paths against the base URL, so its last path segment must be
        // empty, meaning the URL ends in a slash.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }
        OkHttpClient client = ConfigurationApiService.ClientHolder.client;
        Objects.requireNonNull(client, "client == null");
        Gson gson = new Gson();
        converterFactories.add(new GsonConverterFactory(gson));
        Executor executor = platform.defaultCallbackExecutor();
        ArrayList adapterFactories = new ArrayList<>(callAdapterFactories);
        DefaultCallAdapterFactory defaultFactory = new DefaultCallAdapterFactory(executor);
        // When platform.a is set, the CompletableFuture factory is placed ahead of the default
        // factory; otherwise the default factory is the only one appended.
        adapterFactories.addAll(platform.a
                ? Arrays.asList(new CallAdapter.Factory[]{CompletableFutureCallAdapterFactory.INSTANCE, defaultFactory})
                : Collections.singletonList(defaultFactory));
        // Capacity is one for BuiltInConverters, plus the user factories, plus one when the
        // Optional factory will be added.
        ArrayList converters = new ArrayList<>(converterFactories.size() + 1 + (platform.a ? 1 : 0));
        // Converters are consulted in list order, so the built-in ones are tried before Gson.
        converters.add(new BuiltInConverters());
        converters.addAll(converterFactories);
        converters.addAll(platform.a ? Collections.singletonList(OptionalConverterFactory.INSTANCE) : Collections.emptyList());
        Retrofit retrofit = new Retrofit(client, baseUrl, Collections.unmodifiableList(converters),
                Collections.unmodifiableList(adapterFactories), executor, false);
        if (!ConfigurationApiService.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // Walks the service interface and all of its superinterfaces breadth-first and rejects any
        // generic interface found.
        ArrayDeque deque = new ArrayDeque<>(1);
        deque.add(ConfigurationApiService.class);
        while (!deque.isEmpty()) {
            Class type = (Class) deque.removeFirst();
            if (type.getTypeParameters().length != 0) {
                StringBuilder builder = new StringBuilder("Type parameters are unsupported on ");
                builder.append(type.getName());
                if (type != ConfigurationApiService.class) {
                    builder.append(" which is an interface of ");
                    builder.append(ConfigurationApiService.class.getName());
                }
                throw new IllegalArgumentException(builder.toString());
            }
            Collections.addAll(deque, type.getInterfaces());
        }
        // When retrofit.f is set, non-static methods are loaded up front; default methods are
        // skipped only while platform.a is set.
        if (retrofit.f) {
            Platform currentPlatform = Platform.c;
            for (Method method : ConfigurationApiService.class.getDeclaredMethods()) {
                if (!(currentPlatform.a && method.isDefault()) && !Modifier.isStatic(method.getModifiers())) {
                    retrofit.loadServiceMethod(method);
                }
            }
        }
        // Every method called on the proxy is routed to a u_2 handler that holds this retrofit
        // instance and the interface.
        Object service = Proxy.newProxyInstance(ConfigurationApiService.class.getClassLoader(),
                new Class[]{ConfigurationApiService.class}, new u_2(retrofit, ConfigurationApiService.class));
        ConfigurationApiService api = (ConfigurationApiService) service;
        Call<ResponseBody> call = api.getFeatureConfiguration();
        // execute runs synchronously on the calling thread.
        retrofit2.Response<ResponseBody> resp = call.execute();
        if(resp.isSuccessful()) {
            response = new ConfigurationNetworkResponse(null, null, 0, 7, null);
            ResponseBody body = resp.body();
            response.setPayload(body != null ? body.string() : null);
        } else {
            response = new ConfigurationNetworkResponse(null, null, 0, 7, null);
            ResponseBody err = resp.errorBody();
            // String.valueOf turns an absent error body into the text "null" rather than a null
            // reference.
            response.setErrorMsg(String.valueOf(err != null ? err.string(): null));
        }
        // The status code is recorded in both branches, so callers can tell success from failure
        // by it.
        response.setHttpResponseCode(resp.raw().code());
        return response;
    }

}
