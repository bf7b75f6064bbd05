/*
 * Bridges Gson's tree-based JsonSerializer and JsonDeserializer callbacks to the streaming
 * TypeAdapter API. SingleTypeFactory decides which requested types get a TreeTypeAdapter and
 * passes itself as skipPast. Each adapter routes a direction through its callback, or, when that
 * callback is null, through a delegate fetched lazily from Gson past that factory.
 * SerializationContext sends nested calls from the callbacks back to the same Gson instance.
 */
package app.gson.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import stream.JsonReader;
import stream.JsonWriter;
import org.apache.commons.lang3.Validate;
import reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Objects;

public final class TreeTypeAdapter<T> extends TypeAdapter<T> {

    public final JsonSerializer<T> serializer;
    public final JsonDeserializer<T> deserializer;
    public final Gson gson;
    public final TypeToken<T> typeToken;
    public final TypeAdapterFactory skipPast;
    public final SerializationContext serializationContext = new SerializationContext();

    /**
     * This caches the fallback adapter, filled on the first read or write that lacks a callback;
     * both directions reuse it once it is set.
     */
    public TypeAdapter<T> delegate;

    public TreeTypeAdapter(JsonSerializer<T> serializer1, JsonDeserializer<T> deserializer1, Gson gson1, TypeToken<T> typeToken1, TypeAdapterFactory skipPast1) {
        this.serializer = serializer1;
        this.deserializer = deserializer1;
        this.gson = gson1;
        this.typeToken = typeToken1;
        this.skipPast = skipPast1;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        TypeAdapter<T> adapter;
        if (this.deserializer == null) {
            adapter = this.delegate;
            if (adapter == null) {
                // skipPast makes Gson search only the factories after the one that built this
                // adapter, so the lookup cannot hand back this same tree adapter.
                adapter = this.gson.getDelegateAdapter(this.skipPast, this.typeToken);
                this.delegate = adapter;
            }

            return adapter.read(in);
        } else {
            // The whole JSON value is parsed into a tree first, and a JSON null yields null
            // without calling the deserializer.
            JsonElement json = Streams.parse(in);
            Objects.requireNonNull(json);
            return json instanceof JsonNull ? null : this.deserializer.deserialize(json, this.typeToken.type, this.serializationContext);
        }
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        JsonSerializer<T> jsonSerializer = this.serializer;
        if (jsonSerializer == null) {
            TypeAdapter adapter = this.delegate;
            if (adapter == null) {
                adapter = this.gson.getDelegateAdapter(this.skipPast, this.typeToken);
                this.delegate = adapter;
            }

            adapter.write(out, value);
        } else if (value == null) {
            out.nullValue();
        } else {
            // The serializer's tree is streamed out through the JsonElement adapter; a null value
            // never reaches the serializer because of the branch above.
            JsonElement json = jsonSerializer.serialize(value, this.typeToken.type, this.serializationContext);
            TypeAdapters.JSON_ELEMENT.write(out, json);
        }
    }

    /**
     * Context passed to the callbacks: every nested serialize or deserialize call goes to the
     * enclosing adapter's gson.
     */
    public final class SerializationContext implements JsonSerializationContext, JsonDeserializationContext {
        SerializationContext() {
        }

        @Override
        public JsonElement serialize(Object src) {
            return TreeTypeAdapter.this.gson.toJsonTree(src);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc) {
            return TreeTypeAdapter.this.gson.toJsonTree(src, typeOfSrc);
        }

        @Override
        public <R> R deserialize(JsonElement json, Type typeOfT) {
            return TreeTypeAdapter.this.gson.fromJson(json, typeOfT);
        }
    }

    public static final class SingleTypeFactory implements TypeAdapterFactory {
        public final TypeToken<?> exactType;
        public final boolean matchSubtypes;
        public final Class<?> rawType;
        public final JsonSerializer<?> treeSerializer;
        public final JsonDeserializer<?> serializer;

        /**
         * adapter must implement JsonSerializer, JsonDeserializer or both, or Validate.isTrue
         * throws IllegalArgumentException. A missing interface leaves its field null, and created
         * adapters then use the delegate for that direction.
         */
        public SingleTypeFactory(Object adapter, TypeToken<?> typeToken, boolean matchSubtypes,  Class<?> rawType) {
            boolean hasAdapter=false;
            this.treeSerializer = adapter instanceof JsonSerializer ? (JsonSerializer<?>) adapter : null;
            this.serializer = adapter instanceof JsonDeserializer ? (JsonDeserializer<?>) adapter : null;
            if (this.treeSerializer != null || this.serializer != null){
                 hasAdapter = true;
            }

            Validate.isTrue(hasAdapter);
            this.exactType = typeToken;
            this.matchSubtypes = matchSubtypes;
            this.rawType = rawType;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            boolean matches;
            if (this.exactType != null) {
                // With exactType set, a request matches if its token equals exactType. It also
                // matches when matchSubtypes is true and exactType.type is the request's raw
                // class, e.g. a raw List token matching a request for List<String>.
                if (!this.exactType.equals(type) && (!this.matchSubtypes || this.exactType.type != type.rawType)) {
                    matches = false;
                } else {
                    matches = true;
                }
            } else {
                // Without exactType, any request whose raw class is rawType or a subtype of it
                // matches.
                matches = this.rawType.isAssignableFrom(type.rawType);
            }

            return matches ? new TreeTypeAdapter(this.treeSerializer, this.serializer, gson, type, this) : null;
        }
    }
}
