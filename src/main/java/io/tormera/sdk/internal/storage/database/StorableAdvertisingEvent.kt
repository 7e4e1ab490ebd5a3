/*
 * Defines the Room table row for one ad event, with its time, type, tracker, payload text and
 * session and cookie ids.
 */
package io.tormera.sdk.internal.storage.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * adId is a plain column and no foreign key is declared, so Room does not tie events to ad rows.
 */
@Entity
internal data class StorableAdvertisingEvent(
    @PrimaryKey
    @ColumnInfo
    val id: String,
    @ColumnInfo
    val adId: String,
    @ColumnInfo
    val timestamp: Long,
    @ColumnInfo
    val eventType: String,
    @ColumnInfo
    val tracker: String,
    @ColumnInfo
    val payload: String,
    @ColumnInfo
    val sessionId: String,
    @ColumnInfo
    val cookieId: String
)
