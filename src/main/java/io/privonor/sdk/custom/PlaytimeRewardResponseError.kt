/*
 * Carries a single exception, exposed as a public JVM field.
 */
package io.privonor.sdk.custom

class PlaytimeRewardResponseError(@JvmField val exception: Exception)
