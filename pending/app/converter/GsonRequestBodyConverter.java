/*
 * Serializes a value into a JSON request body. The type adapter writes through a Gson JSON writer
 * into a UTF-8 character writer over an in-memory buffer, and the buffered bytes become the body,
 * tagged as UTF-8 JSON.
 */
package app.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import buffers.Buffer;
import buffers.BufferOutputStream;

import jsonstream.JsonWriter;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.v_2;

import okio.ByteString;

import retrofit2.Converter;

public final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
	public static final MediaType MEDIA_TYPE = MediaType.b("application/json; charset=UTF-8");
	public static final Charset UTF_8 = Charset.forName("UTF-8");

	public final Gson gson;
	public final TypeAdapter<T> adapter;

	public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
		this.gson = gson;
		this.adapter = adapter;
	}

	@Override
	public RequestBody convert(T value) throws IOException {
		Buffer buffer = new Buffer();
		Writer writer = new OutputStreamWriter(new BufferOutputStream(buffer), UTF_8);
		JsonWriter jsonWriter = gson.newJsonWriter(writer);
		adapter.write(jsonWriter, value);
		// The JSON writer must be closed before the buffer is read, so the writer chain pushes any
		// pending characters into the buffer.
		jsonWriter.close();
		ByteString content = buffer.readByteString();
		return new v_2(content, MEDIA_TYPE);
	}
}
