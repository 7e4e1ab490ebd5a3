/*
 * Exception that SDK callers can catch but only SDK code can construct.
 */
package io.tormera.sdk

public class SdkException internal constructor(message: String) : Exception(message)
