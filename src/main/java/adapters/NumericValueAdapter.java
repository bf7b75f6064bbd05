package adapters;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * For numeric cell readings: a value the platform reports as unavailable (Integer.MAX_VALUE or
 * Long.MAX_VALUE) is written as JSON null, and a null is read back as that value.
 */
public class NumericValueAdapter implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        final TypeAdapter<T> delegate = gson.getAdapter(type);
        final Class<? super T> raw = type.getRawType();
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                if (value == null || isUnavailable(value)) {
                    out.nullValue();
                } else {
                    delegate.write(out, value);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public T read(JsonReader in) throws IOException {
                if (in.peek() != JsonToken.NULL) {
                    return delegate.read(in);
                }
                in.nextNull();
                if (raw == long.class || raw == Long.class) return (T) Long.valueOf(Long.MAX_VALUE);
                if (raw == int.class || raw == Integer.class) return (T) Integer.valueOf(Integer.MAX_VALUE);
                return null;
            }
        };
    }

    static boolean isUnavailable(Object value) {
        return (value instanceof Integer && (Integer) value == Integer.MAX_VALUE)
                || (value instanceof Long && (Long) value == Long.MAX_VALUE);
    }
}
