/*
 * Holds two mutable string-keyed maps, one of scope definitions and one of Scope objects, beside
 * the application object it receives.
 */
package app.koin.internal

import org.koin.core.a_2
import org.koin.core.scope.Scope
import org.koin.core.scope.b_2

class ScopeRegistry(val koinApp: a_2) {
    val scopeDefinitions: HashMap<String, b_2> = HashMap()

    val scopes: HashMap<String, Scope> = HashMap()

    val rootScope: Scope
        get() = error("No root scope")

}
