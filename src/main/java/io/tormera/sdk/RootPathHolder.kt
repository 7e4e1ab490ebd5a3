/*
 * Carries a single root path string that is fixed when the holder is built.
 */
package io.tormera.sdk

internal class RootPathHolder(val rootPath: String)
