package app.provider

import android.app.Application

/** An application that hands out its [DegProvider] as the system service "smf_deg_provider". */
abstract class SmfApplication : Application() {
    abstract val degProvider: DegProvider?

    override fun getSystemService(name: String): Any? =
        if (name == "smf_deg_provider") degProvider else super.getSystemService(name)
}
