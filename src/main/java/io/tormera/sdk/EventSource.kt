/*
 * Whether an ad event or reward happened while online or offline; sent lowercased as its source.
 */
package io.tormera.sdk

enum class EventSource {
    ONLINE,
    OFFLINE,
}
