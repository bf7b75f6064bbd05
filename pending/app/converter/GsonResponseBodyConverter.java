/*
 * Deserializes a response body into a value. A character reader is taken from the body or built
 * for it, wrapped in a Gson JSON reader and read by the type adapter, which must consume the whole
 * document before the body is closed.
 */
package app.converter;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;

import buffers.BufferedSource;

import jsonstream.JsonReader;

import kotlin.text.Charsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
	public final Gson gson;
	public final TypeAdapter<T> adapter;

	public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
		this.gson = gson;
		this.adapter = adapter;
	}

	@Override
	public T convert(ResponseBody value) throws IOException {
		// Reuse the body's cached reader or create a BOM-aware one with the declared charset.
		Reader reader = value.a;
		if (reader == null) {
			BufferedSource source = value.d();
			MediaType contentType = value.b();
			Charset charset;
			// A missing content type, or one that names no charset, falls back to the same default
			// charset.
			if (contentType == null || (charset = contentType.charset(Charsets.b)) == null) {
				charset = Charsets.b;
			}
			reader = new ResponseBody.BomAwareReader(source, charset);
			value.a = reader;
		}
		JsonReader jsonReader = gson.newJsonReader(reader);
		try {
			T result = adapter.read(jsonReader);
			// Trailing content after the first JSON value, such as a second object, causes a
			// rejection even though the first value parsed.
			if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
				throw new JsonIOException("JSON document was not fully consumed.");
			}
			return result;
		} finally {
			// The body is closed whether reading succeeds or throws.
			value.close();
		}
	}
}
