/*
 * Mutable box holding a no-argument callback that can be swapped later.
 */
package io.tormera.sdk

class ObserverHandle(
    var block: () -> Unit
)
