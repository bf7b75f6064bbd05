/*
 * Keeps one shared map of named objects; each single map call is synchronized.
 */
package app.registry

import java.util.Collections
import java.util.HashMap

abstract class ObjectRegistry {
  companion object {
    @JvmField
    val registry: MutableMap<String, Any> =
      Collections.synchronizedMap(HashMap<String, Any>())
  }
}
