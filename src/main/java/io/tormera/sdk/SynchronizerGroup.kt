/*
 * Forwards each lifecycle call to every wrapped Lifecycle in list order, so all members start,
 * stop and release together.
 */
package io.tormera.sdk

data class SynchronizerGroup(private val synchronizers: List<SyncLifecycle>) :
    SyncLifecycle {

    override fun start() {
        synchronizers.forEach { it.start() }
    }

    override fun stop() {
        synchronizers.forEach { it.stop() }
    }

    override fun release() {
        synchronizers.forEach { it.release() }
    }
}
