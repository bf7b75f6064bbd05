package logging

import timber.log.Timber

class Logger {
    interface Tree : Logger2.Tree {
        fun logException(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
    }

    companion object : Tree {
        @JvmField val tree = this
        @JvmField val instance = this
        @JvmField val logger = this
    }
}
