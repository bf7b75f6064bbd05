/*
 * Overrides createRandom to return a new PlatformRandom, keeping ThrowableSuppressor's suppression
 * behavior.
 */
package random

import platformrandom.PlatformRandom
import kotlin.random.Random
import throwables.ThrowableSuppressor

open class RandomProvider : ThrowableSuppressor() {
  override fun createRandom(): Random {
    return PlatformRandom()
  }
}
