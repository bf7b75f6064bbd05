/*
 * Shares Gson instances configured with the LocationInfo adapter and without HTML escaping. Each
 * conversion borrows an instance from a concurrent pool and returns it in a finally block, so the
 * instance goes back even when conversion throws. The pool grows to the largest number of
 * conversions that have run at the same time.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valsaro.coverage.frameworks.tmocommons.data.LocationInfo;
import com.valsaro.coverage.frameworks.tmocommons.utils.LocationInfoUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class GsonUtils {
    public Queue<Gson> pool = new ConcurrentLinkedQueue<Gson>();

    // Reuses a pooled instance or builds a new one.
    public final Gson acquire() {
        var gson = this.pool.poll();
        if (gson == null) {
            var builder = new GsonBuilder();
            // Every pooled instance comes from this path, so all of them carry the LocationInfo
            // adapter.
            builder.registerTypeAdapter(LocationInfo.class, new LocationInfoUtils().adapter);
            builder.disableHtmlEscaping();
            gson = builder.create();
        }
        return gson;
    }

    public <T> T fromJson(String data, Class<T> type) {
        var gson = this.acquire();
        try {
            return gson.fromJson(data, type);
        } finally {
            this.pool.add(gson);
        }
    }

    public String toJson(Object jsonable) {
        var gson = this.acquire();
        String json;
        try {
            json = gson.toJson(jsonable);
        } finally {
            this.pool.add(gson);
        }

        return json;
    }

    public String toJsonAs(Object jsonable, Class type) {
        var gson = this.acquire();
        String json;
        try {
            // Uses the given type instead of the object's runtime class to decide how to serialize
            // it.
            json = gson.toJson(jsonable, type);
        } finally {
            this.pool.add(gson);
        }

        return json;
    }
}
