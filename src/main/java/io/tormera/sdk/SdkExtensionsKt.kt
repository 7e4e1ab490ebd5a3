/*
 * Adds root-locale lowercasing and turns any Throwable into one of the SDK's error types. A
 * Throwable that is already of the target type is returned unchanged, and any other is wrapped as
 * INTERNAL_ERROR with its message kept.
 */
@file:JvmName("StringCase")

package io.tormera.sdk

import java.util.Locale

internal fun String.toLowerCaseRoot(): String = lowercase(Locale.ROOT)

fun Throwable.toInitError(): InitError = when (this) {
    is InitError -> this
    else -> InitError(InitError.Type.INTERNAL_ERROR, message)
}

fun Throwable.toShowError(): ShowError = when (this) {
    is ShowError -> this
    else -> ShowError(ShowError.Type.INTERNAL_ERROR, message)
}

fun Throwable.toSdkError(): AdException = when (this) {
    is AdException -> this
    else -> AdException(AdException.Type.INTERNAL_ERROR, message)
}
