/*
 * Generates one random UUID string per holder, fixed for its lifetime.
 */
package io.tormera.sdk

import java.util.UUID

internal class SessionIdHolder {
    public val id: String = UUID.randomUUID().toString()
}
