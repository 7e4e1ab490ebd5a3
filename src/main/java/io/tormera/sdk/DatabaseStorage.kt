/*
 * Wraps a subclass's bulk insert and delete with change notification. Callers register a handler
 * per item class through observe, and insert forwards to insertAll and then invokes every handler
 * whose class simple name matches an inserted item. Calling the returned holder's block removes
 * that registration.
 */
package io.tormera.sdk

import android.database.sqlite.SQLiteFullException

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

internal abstract class DatabaseStorage<T : Any> {

    private data class Observer<T : Any>(
        val type: Class<T>,
        val handler: () -> Unit
    )

    private val observers = ConcurrentHashMap<String, Observer<T>>()

    abstract suspend fun deleteAll()
    abstract suspend fun insertAll(items: Array<out T>)
    abstract suspend fun deleteByIds(ids: List<String>)

    suspend fun insert(vararg items: T) {
        try {
            // insertAll gets a copy, so the subclass cannot alter the caller's array.
            insertAll(items.copyOf())
        } catch (e: SQLiteFullException) {
            // Ignored when the database is full
        }
        /**
         * An empty array still reaches insertAll but notifies no handler.
         */
        if (items.isEmpty()) {
            return
        }
        observers.forEach { (_, observer) ->
            if (items.any { it::class.simpleName == observer.type.simpleName }) {
                observer.handler.invoke()
            }
        }
    }

    // Deletes in batches of 500 ids
    suspend fun deleteMultipleByIds(ids: List<String>) {
        ids.chunked(500).forEach { chunk ->
            deleteByIds(chunk)
        }
    }

    fun observe(type: Class<T>, changed: () -> Unit): ObserverHandle {
        val key = UUID.randomUUID().toString()
        observers[key] = Observer(type, changed)
        return ObserverHandle { observers.remove(key) }
    }
}
