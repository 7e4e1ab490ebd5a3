/*
 * Immutable text for a connection dialog, covering its title, description and both button labels.
 */
package io.tormera.sdk

internal data class ConnectionDialogContent(
    val title: String,
    val description: String,
    val confirmText: String,
    val cancelText: String
)
