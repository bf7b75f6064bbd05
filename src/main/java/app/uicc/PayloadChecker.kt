/*
 * Exposes readiness and an access check that may throw SecurityException.
 */
package app.uicc

interface PayloadChecker {

    val isReady: Boolean

    @Throws(SecurityException::class)
    fun checkAccess(): Boolean

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
