/*
 * Gson type adapter factory that returns its adapter only when the requested TypeToken equals
 * exactType by equals, and null otherwise so later factories handle the request.
 */
package app.gson.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import reflect.TypeToken;

public class ExactTypeFactory implements TypeAdapterFactory {
    public final TypeToken exactType;
    public final TypeAdapter adapter;

    public ExactTypeFactory(
            TypeToken exactType, TypeAdapter adapter) {
        this.exactType = exactType;
        this.adapter = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        return type.equals(exactType) ? adapter : null;
    }
}
