/*
 * Wraps another Logger's backend and attaches a fixed set of fields to every message it logs.
 * withFields does not change this logger; it returns a new ContextLogger with this logger's fields
 * and the given fields merged, in that order.
 */
package io.privonor.core.net

/**
 * Logger that attaches its logger fields to every message it passes to the backend.
 */
internal class ContextLogger(ctx: Logger, loggerFields: LoggerFields) : Logger {

    /**
     * Stores its own LoggerFields built from the argument rather than the argument itself.
     */
    private val loggerFields: LoggerFields = LoggerFields(loggerFields)
    /**
     * Logs go to the same backend as the wrapped logger, with only the fields added.
     */
    override val backend: LogBackend = ctx.backend

    override fun error(tag: String, message: String) {
        backend.log(tag, message, null, LogLevel.ERROR, loggerFields.toMap())
    }

    override fun errorWithThrowable(tag: String, message: String, t: Throwable) {
        backend.log(tag, message, t, LogLevel.ERROR, loggerFields.toMap())
    }

    override fun log(tag: String, message: String, throwable: Throwable?, severity: LogLevel) {
        backend.log(tag, message, throwable, severity, loggerFields.toMap())
    }

    /**
     * Merges into a fresh LoggerFields, this logger's fields first and then the new ones, so
     * neither source object is the merge target.
     */
    override fun withFields(loggerFields: LoggerFields): Logger = ContextLogger(this, LoggerFields().also {
        it.merge(this.loggerFields)
        it.merge(loggerFields)
    })

}
