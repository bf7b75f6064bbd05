package androidx.datastore.preferences.core

/**
 * Holds entries keyed by typed keys.
 */
abstract class a_2 {
  /**
   * Returns all entries.
   */
  abstract fun a(): Map<a_3<*>, Any>

  /**
   * A typed key identified by its name.
   */
  class a_3<T> {
    // Must be assigned before equals, hashCode or toString is called; reading it earlier throws.
    lateinit var a: String

    // Equality uses only the name, so keys with the same name but different type arguments are
    // equal.
    override fun equals(other: Any?): Boolean {
      return if (other is a_3<*>) a == other.a else false
    }

    override fun hashCode(): Int {
      return a.hashCode()
    }

    override fun toString(): String {
      return a
    }
  }
}
