package config

import app.provider.DegProvider
import app.provider.SmfApplication

/** An application whose [ConfigListener] receives the DEG configuration updates handed to its DegProvider. */
abstract class BaseApplication : SmfApplication() {
    abstract fun getConfigListener(): ConfigListener

    override val degProvider: DegProvider
        get() = DegProvider { name, issued, validity -> getConfigListener().onNewConfiguration(name, issued, validity) }
}
