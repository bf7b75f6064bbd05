package okhttp3

import java.io.Closeable
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.nio.charset.Charset
import stream.ByteSource
import util.closeQuietly
import util.readBomAsCharset

/**
 * HTTP响应的底层字节流。
 *  
 * 这个类是为一次性使用而设计的:只能从这个主体读取一次。 * 调用如[string]之类的方法会立即完全消耗响应正文。
 *  
 * 如果调用代码不能保证读取响应体，则 * 应该关闭响应体以释放任何底层资源，例如 * 一个socket。你可以用[close]来做到这一点。
 */
abstract class ResponseBody : Closeable {
  private var reader: Reader? = null

  /**
   * 返回此响应体的内容类型;如果没有指定则为null。
   */
  abstract fun contentType(): MediaType?

  /**
   * Returns the number of bytes in the body, or -1 if unknown.
   */
  abstract fun contentLength(): Long

  /** Returns the response as a stream. */
  abstract fun source(): ByteSource

  /**
   * Returns the response as a string.
   *
   * The returned reader uses the charset in `Content-Type`, or [UTF-8][Charsets.UTF_8] if no
   * charset is specified. If the response body specifies a byte order mark(BOM), that takes
   * precedence.
   *
   * This method loads entire response body into memory. If the response body is very large this
   * may trigger an [OutOfMemoryError]. Prefer to stream the response body if this is a possibility
   * for your response.
   */
  fun string(): String = source().use { source ->
    source.readString(source.readBomAsCharset(contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8))
  }

  override fun close() = source().closeQuietly()

  internal class BomAwareReader(
    private val source: ByteSource,
    private val charset: Charset
  ) : Reader() {
    private var closed = false
    private var delegate: Reader? = null

    @Throws(IOException::class)
    override fun read(cbuf: CharArray, off: Int, len: Int): Int {
      // Reads after close fail here instead of reaching a released source.
      if (closed) throw IOException("Stream closed")

      // The delegate is created on the first read only, so the byte order mark is consumed once
      // and the charset is fixed from then on.
      val delegate = this.delegate ?: InputStreamReader(source.inputStream(), source.readBomAsCharset(charset))
          .also { this.delegate = it }
      return delegate.read(cbuf, off, len)
    }

    override fun close() {
      closed = true
      when (delegate) {
        is Reader -> delegate!!.close()
        else -> source.close()
      }
    }
  }

  companion object
}
