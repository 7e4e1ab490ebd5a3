/*
 * Defines the Room table row for one analytics event, keyed by a string id, with its name, time,
 * session and cookie ids, payload and priority.
 */
package io.tormera.sdk.internal.storage.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import io.tormera.sdk.Priority

/**
 * Every column is non-null, so each field must hold a value when the row is built.
 */
@Entity
internal data class StorableAnalyticEvent(
    @PrimaryKey
    @ColumnInfo
    val id: String,
    @ColumnInfo
    val name: String,
    @ColumnInfo
    val timestamp: Long,
    @ColumnInfo
    val sessionId: String,
    @ColumnInfo
    val cookieId: String,
    @ColumnInfo
    val payload: String,
    @ColumnInfo
    val priority: Priority
)
