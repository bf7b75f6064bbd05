/*
 * Parameter holder that answers a SavedStateHandle request with its owner and sends every other
 * class to the base ParametersHolder lookup.
 */
package viewmodel

import androidx.lifecycle.SavedStateHandle
import org.koin.core.error.DefinitionParameterException
import parameter.ParametersHolder
import kotlin.reflect.KClass

class ViewModelParameters(
    val owner: SavedStateHandle,
    values: List<Any>
) : ParametersHolder(values) {

    @Throws(DefinitionParameterException::class)
    override fun <T> get(kClass: KClass<*>): T = when (kClass) {
        SavedStateHandle::class -> owner as T
        else -> super.get(kClass)
    }
}
