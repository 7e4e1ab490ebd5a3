/*
 * Tests whether a throwable, or anything in its cause chain, is an instance of a given type,
 * walking the chain by recursion.
 */
package io.privonor.core.net

/**
 * Checks if the provided Throwable or any of its causes (recursively) is an instance of the provided Throwable type.
 *
 * @param throwable the Throwable to check, or null.
 * @param expected the Class of the Throwable type to look for in the Throwable and its causes.
 * @return true if the provided Throwable or any cause in the chain is an instance of the provided Throwable type, false otherwise.
 */
fun isCauseInstanceOf(throwable: Throwable?, expected: Class<out Throwable>): Boolean {
    // A null throwable ends the recursion; for an IOException wrapped in a RuntimeException, a
    // search for IOException fails on the outer exception and matches on the second call.
    return if (throwable == null) {
        false
    } else {
        (expected.isInstance(throwable)) || isCauseInstanceOf(throwable.cause, expected)
    }
}
