/*
 * Gson type adapter factory that returns one shared adapter when the requested raw class is
 * identical to either of two registered classes, and null otherwise. Matching is the same as in
 * ClassPairFactory; only toString differs.
 */
package app.gson.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import reflect.TypeToken;
import unnamed.StringBuilders;

public class ClassPairFactoryReversed implements TypeAdapterFactory {
    public final Class firstType;
    public final Class secondType;
    public final TypeAdapter adapter;

    public ClassPairFactoryReversed(
            Class firstType, Class secondType, TypeAdapter adapter) {
        this.firstType = firstType;
        this.secondType = secondType;
        this.adapter = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.rawType;
        return (rawType == firstType || rawType == secondType) ? adapter : null;
    }

    @Override public String toString() {
        StringBuilder builder = StringBuilders.newBuilder("Factory[type=");
        // secondType is written first here, so the description names the second class before the
        // first.
        StringBuilders.appendClassName(secondType, builder, "+");
        StringBuilders.appendClassName(firstType, builder, ",adapter=");
        builder.append(adapter);
        return builder.append("]").toString();
    }
}
