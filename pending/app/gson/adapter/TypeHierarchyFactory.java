/*
 * Gson type adapter factory that applies one adapter to a base class and all its subtypes. It
 * wraps the adapter so each read is checked against the concrete class requested, while writes
 * pass straight through.
 */
package app.gson.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import stream.JsonReader;
import stream.JsonWriter;
import reflect.TypeToken;
import unnamed.StringBuilders;

import java.io.IOException;

public class TypeHierarchyFactory implements TypeAdapterFactory {
    public final Class baseType;
    public final TypeAdapter adapter;

    public TypeHierarchyFactory(Class baseType,
            TypeAdapter adapter) {
        this.baseType = baseType;
        this.adapter = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T2> TypeAdapter<T2> create(Gson gson, TypeToken<T2> type) {
        Class<? super T2> rawType = type.rawType;
        // Requests outside baseType's hierarchy get null, so Gson tries the next factory.
        if (!baseType.isAssignableFrom(rawType)) {
            return null;
        }

        return (TypeAdapter<T2>) new TypeAdapter<Object>() {
            @Override public Object read(JsonReader in) throws IOException {
                Object result = adapter.read(in);
                // The shared adapter may produce any subtype, so the result must fit the requested
                // raw class. With baseType Number, a request for Integer that reads a Long throws
                // JsonSyntaxException; null passes unchecked.
                if (result != null && !rawType.isInstance(result)) {
                    throw new JsonSyntaxException("Expected a " + rawType.getName() + " but was " + result.getClass().getName());
                }
                return result;
            }

            @SuppressWarnings("unchecked")
            @Override public void write(JsonWriter out, Object value) throws IOException {
                adapter.write(out, value);
            }
        };
    }

    @Override public String toString() {
        StringBuilder builder = StringBuilders.newBuilder("Factory[typeHierarchy=");
        StringBuilders.appendClassName(baseType, builder, ",adapter=");
        builder.append(adapter);
        return builder.append("]").toString();
    }
}
