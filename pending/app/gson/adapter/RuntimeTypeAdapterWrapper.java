/*
 * Adapter wrapper that reads through the delegate for the declared type. When writing, it may
 * switch to the adapter Gson holds for the value's runtime class, unless that adapter is a
 * TrafficStatsParser.Adapter and the delegate is not.
 */
package app.gson.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import stream.JsonReader;
import stream.JsonWriter;
import reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class RuntimeTypeAdapterWrapper<T> extends TypeAdapter<T> {
    public final Gson gson;
    public final TypeAdapter<T> delegate;
    public final Type declaredType;

    public RuntimeTypeAdapterWrapper(Gson gson, TypeAdapter<T> delegate, Type type) {
        this.gson = gson;
        this.delegate = delegate;
        this.declaredType = type;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return this.delegate.read(in);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(JsonWriter jsonWriter, T value) throws IOException {
        TypeAdapter<T> chosen = this.delegate;
        Type runtimeType = this.declaredType;
        // The runtime class replaces the declared type only for non-null values whose declared
        // type is a Class or a type variable. For example, declared Number holding an Integer
        // becomes Integer, while a parameterized declared type is kept.
        if (value != null && (runtimeType == Object.class || runtimeType instanceof TypeVariable || runtimeType instanceof Class)) {
            runtimeType = value.getClass();
        }

        // This is an identity check: when value.getClass() is the declared class itself, no lookup
        // happens and the delegate writes.
        if (runtimeType != this.declaredType) {
            chosen = (TypeAdapter<T>) this.gson.getAdapter(new TypeToken<>(runtimeType));
            // prefer the declared adapter over a reflective one for the runtime type
            if (chosen instanceof TrafficStatsParser.Adapter&& !(this.delegate instanceof TrafficStatsParser.Adapter)) {
                chosen = this.delegate;
            }
        }

        chosen.write(jsonWriter, value);
    }
}
