/*
 * The SDK's one logger: every call shape the SDK uses goes through log(priority, tag, message,
 * throwable), which an implementation such as TaggedLogger writes out. A null tag means the
 * logger's own tag; a null message means the name of the calling method.
 */
package io.tormera.sdk

import android.util.Log

interface Logger {

    fun log(priority: Int, tag: String?, message: String?, throwable: Throwable?)

    /**
     * sentryMessage marks lines also meant for an error reporter; none is bundled, so they go to
     * the log like the rest.
     */
    fun d(message: Any? = null, throwable: Throwable? = null, sentryMessage: Boolean = false) =
        log(Log.DEBUG, null, message?.toString(), throwable)

    fun d(tag: String, message: String) = log(Log.DEBUG, tag, message, null)

    fun d(msg: () -> String) = log(Log.DEBUG, null, msg(), null)

    fun v(message: String) = log(Log.VERBOSE, null, message, null)

    fun v(tag: String, message: String) = log(Log.VERBOSE, tag, message, null)

    fun v(msg: () -> String) = log(Log.VERBOSE, null, msg(), null)

    fun i(message: String) = log(Log.INFO, null, message, null)

    fun i(msg: () -> String) = log(Log.INFO, null, msg(), null)

    fun w(msg: () -> String) = log(Log.WARN, null, msg(), null)

    fun e(message: String, throwable: Throwable? = null) = log(Log.ERROR, null, message, throwable)

    fun e(tag: String, message: String) = log(Log.ERROR, tag, message, null)

    fun log(message: String, throwable: Throwable? = null) = log(Log.DEBUG, null, message, throwable)

    fun log(msg: () -> String) = log(Log.DEBUG, null, msg(), null)

    fun debug(message: String, extra: String? = null) = log(Log.DEBUG, null, join(message, extra), null)

    fun info(message: String) = log(Log.INFO, null, message, null)

    fun warn(message: String, extra: String? = null) = log(Log.WARN, null, join(message, extra), null)

    fun error(message: String, extra: String? = null) = log(Log.ERROR, null, join(message, extra), null)

    fun error(message: String, cause: Throwable?) = log(Log.ERROR, null, message, cause)

    fun reportErrorDynamic(name: String, throwable: Throwable) = log(Log.ERROR, null, name, throwable)

    operator fun invoke(msg: () -> String? = { null }) = log(Log.DEBUG, null, msg(), null)

    operator fun invoke(throwable: Throwable, msg: () -> String?) = log(Log.ERROR, null, msg(), throwable)

    private fun join(message: String, extra: String?) = if (extra == null) message else "$message $extra"
}

internal fun String.log() = Log.d("AdsSdk", this)

internal fun Any?.logTo(logger: Logger) = logger.log(toString())
