/*
 * Supplies Retrofit with Gson-backed converters. Each request or response type is wrapped in a
 * type token, and Gson resolves a type adapter for it. The adapter and the shared Gson instance
 * then go to the matching request or response converter.
 */
package app.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import reflect.TypeToken;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A {@linkplain Converter.Factory converter} which uses Gson to convert request
 * and response bodies for every type.
 */
public final class GsonConverterFactory extends Converter.Factory {
	public final Gson gson;

	public GsonConverterFactory(Gson gson) {
		this.gson = gson;
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type,
	                                                      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
		final TypeToken<?> typeToken = new TypeToken<>(type);
		// The adapter is resolved once, when the converter is created, and the converter then
		// reuses it for every value it converts.
		TypeAdapter<?> adapter = gson.getAdapter(typeToken);
		return new GsonRequestBodyConverter<>(gson, adapter);
	}

	@Override public Converter<ResponseBody, ?> b(Type type,
	                                              Annotation[] annotations, Retrofit retrofit) {
		TypeToken<?> typeToken = new TypeToken<>(type);
		TypeAdapter<?> adapter = gson.getAdapter(typeToken);
		return new GsonResponseBodyConverter<>(gson, adapter);
	}
}
