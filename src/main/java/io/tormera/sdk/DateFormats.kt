/*
 * Formats a Date as an ISO 8601 string by converting it to an Instant and passing it to
 * DateTimeFormatter.ISO_INSTANT.
 */
package io.tormera.sdk

import java.time.format.DateTimeFormatter
import java.util.Date

internal fun Date.formatIso8601(): String = DateTimeFormatter.ISO_INSTANT.format(this.toInstant())
