package config

object StreamUtil {
    /** Packages that may hold the framework client, in order of priority. */
    @JvmField
    val clientPackages = listOf("com.evdaro.ms.smf", "com.valsaro.ms.smf.carrierhub")
}
