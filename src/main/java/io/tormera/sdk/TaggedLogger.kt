/*
 * Declares a Logger2 implementation that keeps a private log tag.
 */
package io.tormera.sdk

internal class TaggedLogger(private val logTag: String) : Logger2
