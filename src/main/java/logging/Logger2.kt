package logging

import timber.log.Timber

class Logger2 {
    interface Tree {
        fun log(message: String?, vararg args: Any?) = Timber.d(message, *args)
        fun write(message: String?, vararg args: Any?) = Timber.d(message, *args)
        fun debug(message: String?, vararg args: Any?) = Timber.d(message, *args)
        fun debug(t: Throwable?, message: String?, vararg args: Any?) = Timber.d(t, message, *args)
        fun d(message: String?, vararg args: Any?) = Timber.d(message, *args)
        fun d(t: Throwable?, message: String?, vararg args: Any?) = Timber.d(t, message, *args)
        fun info(message: String?, vararg args: Any?) = Timber.i(message, *args)
        fun i(message: String?, vararg args: Any?) = Timber.i(message, *args)
        fun staff(message: String?, vararg args: Any?) = Timber.i(message, *args)
        fun createLoggerInformation(message: String?, vararg args: Any?) = Timber.i(message, *args)
        fun warn(message: String?, vararg args: Any?) = Timber.w(message, *args)
        fun warn(t: Throwable?, message: String?, vararg args: Any?) = Timber.w(t, message, *args)
        fun w(message: String?, vararg args: Any?) = Timber.w(message, *args)
        fun error(message: String?, vararg args: Any?) = Timber.e(message, *args)
        fun error(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
        fun e(message: String?, vararg args: Any?) = Timber.e(message, *args)
        fun e(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
        fun exception(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
    }

    interface Delegate : Tree
    interface Dispatcher : Tree
    interface Channel : Tree

    companion object : Delegate, Dispatcher, Channel {
        @JvmField val tree = this
        @JvmField val TREE = this
        @JvmField val root = this
        @JvmField val logger = this
        @JvmField val LOGGER = this
        @JvmField val log = this
        @JvmField val instance = this
        @JvmField val sharedInstance = this
        @JvmField val sink = this
        @JvmField val DEFAULT = this
    }
}
