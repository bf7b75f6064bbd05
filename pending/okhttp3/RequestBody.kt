package okhttp3

import java.io.IOException
import stream.ByteSink

/**
 * 用应用程序的原始数据创建新的HTTP请求体。
 * 这个请求体可以有不同的控制如何传输数据的属性。
 * 仅当传输大量数据并需要对传输方式进行低级控制时，才实现此接口。
 */
abstract class RequestBody {
  /** Returns the Content-Type header for this body.  */
  abstract fun contentType(): MediaType?

  /**
   * Returns the number of bytes that will be written to `sink` in a call to [writeTo],
   * or -1 if that count is unknown.
   */
  @Throws(IOException::class)
  open fun contentLength(): Long = -1L

  /** Writes the content of this request to `sink`.  */
  @Throws(IOException::class)
  abstract fun writeTo(sink: ByteSink)

  /**
   * Lets extension factory functions be declared on the companion and called as
   * RequestBody.name(...).
   */
  companion object
}
