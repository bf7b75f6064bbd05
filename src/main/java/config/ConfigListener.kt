package config

/** Receives each new DEG service configuration (issued in ms, validity in s). */
interface ConfigListener {
    fun onNewConfiguration(name: String, issued: Long, validity: Long)
}
