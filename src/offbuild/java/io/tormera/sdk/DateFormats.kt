/*
 * Formats a Date as an ISO 8601 string by converting it to an Instant and passing it to
 * ISO8601DateTimeFormatter.
 */
package io.tormera.sdk

import java.util.Date

internal fun Date.formatIso8601(): String = ISO8601DateTimeFormatter.format(this.toInstant())
