/*
 * Builds fragments by class name, resolving each from a Koin scope and falling back to the
 * standard FragmentFactory reflection when that lookup yields null.
 */
package app.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope

class KoinFragmentFactory(val scope: Scope? = null) : FragmentFactory(), KoinComponent {

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        val cls = Class.forName(className)
        val kClass = cls.kotlin
        // The scope passed to the constructor wins; without one the Koin root scope is used.
        val scope = scope ?: getKoin().rootScope

        return scope.get(kClass) ?: super.instantiate(classLoader, className)
    }
}
