package app.provider

/** Receives each new DEG service configuration (issued in ms, validity in s). */
fun interface DegProvider {
    fun onConfigurationUpdated(serviceName: String, issued: Long, validity: Long)
}
