/*
 * Wraps a byte array slice as a request body with a fixed, non-null media type.
 */
package okhttp3

import stream.ByteSink

internal class ByteArrayRequestBody(
  private val bytes: ByteArray,
  private val contentType: MediaType,
  private val contentLength: Int,
  private val offset: Int
) : RequestBody() {
  override fun contentLength(): Long = contentLength.toLong()

  override fun contentType(): MediaType = contentType

  override fun writeTo(sink: ByteSink) {
    // Writes contentLength bytes starting at offset, matching the length reported above.
    sink.write(bytes, offset, contentLength)
  }
}
