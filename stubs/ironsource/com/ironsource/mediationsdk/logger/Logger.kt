/*
 * Stand-in for the ironSource SDK (see com/ironsource/mediationsdk/IronSource.kt): its error and
 * its logger, to which the adapters add a log sink.
 */
package com.ironsource.mediationsdk.logger

class IronSourceError(val errorCode: Int, val errorMessage: String?) {
    override fun toString() = "errorCode:$errorCode, errorMessage:$errorMessage"

    companion object {
        const val ERROR_CODE_NO_ADS_TO_SHOW = 509
        const val ERROR_CODE_INIT_FAILED = 508
    }
}

abstract class IronSourceLogger(val name: String, val debugLevel: Int) {
    abstract fun log(tag: String, message: String, level: Int)
}

/** A log sink that hands each line to a function (tag, message, level). */
class b(private val sink: (String, String, Int) -> Unit, debugLevel: Int) : IronSourceLogger("sink", debugLevel) {
    override fun log(tag: String, message: String, level: Int) = sink(tag, message, level)
}

class IronSourceLoggerManager private constructor() {
    private val loggers = ArrayList<IronSourceLogger>()

    fun addLogger(logger: IronSourceLogger) {
        loggers += logger
    }

    fun log(tag: String, message: String, level: Int) = loggers.forEach { it.log(tag, message, level) }

    companion object {
        private val instance = IronSourceLoggerManager()

        @JvmStatic
        fun getLogger() = instance
    }
}

/** The SDK's log, by area; a line goes to the Android log. */
enum class IronLog {
    API, CALLBACK, ADAPTER_API, ADAPTER_CALLBACK, NETWORK, INTERNAL, NATIVE, EVENT;

    @JvmOverloads
    fun verbose(message: String = "") {
        android.util.Log.v("IronSource", "$name $message")
    }

    fun error(message: String) {
        android.util.Log.e("IronSource", "$name $message")
    }
}
