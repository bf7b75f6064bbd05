/*
 * Holds a lifecycleOwner and an optional savedStateRegistryOwner, defaulting to null.
 */
package app.lifecycle

import androidx.lifecycle.e0_2
import androidx.savedstate.d_2

class LifecycleSavedStateOwner constructor(
    val lifecycleOwner: e0_2, val savedStateRegistryOwner: d_2? = null
)
