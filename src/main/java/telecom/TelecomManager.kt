package telecom

/** Device provisioning state and restart, as the activation flow needs them. */
interface TelecomManager {
    fun isHfaMode(): Boolean
    fun isHfaRunning(): Boolean
    fun reboot()
}
