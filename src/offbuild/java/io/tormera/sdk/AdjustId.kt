/*
 * Wraps a single non-null id string, annotated with the name "id".
 */
package io.tormera.sdk

import e7.c_2

internal data class AdjustId(
    @c_2("id") val id: String,
)
