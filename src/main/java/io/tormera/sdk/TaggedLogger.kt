/*
 * Declares a Logger implementation that keeps a private log tag and writes to android.util.Log.
 */
package io.tormera.sdk

import android.util.Log
import kotlin.reflect.KClass

internal class TaggedLogger(private val logTag: String) : Logger {

    constructor(kClass: KClass<*>) : this(ClassNames.simpleName(kClass.java))

    override fun log(priority: Int, tag: String?, message: String?, throwable: Throwable?) {
        val text = message ?: Throwable().stackTrace.firstOrNull {
            !it.className.startsWith(Logger::class.java.name) && it.className != TaggedLogger::class.java.name
        }?.methodName
        Log.println(priority, logTag, listOfNotNull(tag, text).joinToString(": ") +
            (throwable?.let { "\n" + Log.getStackTraceString(it) } ?: ""))
    }
}
