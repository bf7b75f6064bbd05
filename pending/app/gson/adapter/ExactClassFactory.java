/*
 * Gson type adapter factory bound to one raw class; it returns its adapter only for that class and
 * null for anything else.
 */
package app.gson.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import reflect.TypeToken;
import unnamed.StringBuilders;

public class ExactClassFactory implements TypeAdapterFactory {
    public final Class rawType;
    public final TypeAdapter adapter;

    public ExactClassFactory(Class rawType, TypeAdapter adapter) {
        this.rawType = rawType;
        this.adapter = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // The comparison uses ==, so a factory built for Number returns null for Integer, while
        // List<String> and List<Integer> both match a factory built for List.
        return type.rawType == rawType ? adapter : null;
    }

    @Override public String toString() {
        StringBuilder builder = StringBuilders.newBuilder("Factory[type=");
        StringBuilders.appendClassName(rawType, builder, ",adapter=");
        builder.append(adapter);
        return builder.append("]").toString();
    }
}
