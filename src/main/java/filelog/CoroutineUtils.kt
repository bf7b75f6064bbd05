package filelog

/** Logs pre-formatted messages of the SDK's helpers through [TagLogger]. */
object CoroutineUtils {
  @JvmStatic
  fun log(msg: String?) = TagLogger.info(msg.toString())

  @JvmStatic
  fun logDebug(msg: String?) = TagLogger.debug(msg.toString())

  @JvmStatic
  fun logInfo(msg: String?) = TagLogger.info(msg.toString())

  @JvmStatic
  fun logError(msg: String?) = TagLogger.error(msg.toString())

  @JvmStatic
  fun logPreferredMode(msg: String?) = TagLogger.info(msg.toString())

  @JvmStatic
  fun logException(e: Throwable) = TagLogger.logException(e)
}
