/*
 * Contract for loading and starting OMADM hands-free activation, each reporting Boolean success.
 */
package app.carrier

interface HfaController {
    fun loadOmadm(): Boolean
    fun startHfa2(): Boolean
}
