/*
 * Declares start, stop and release lifecycle calls that take no arguments and return nothing.
 */
package io.tormera.sdk;

public interface SyncLifecycle {

    void start();

    void stop();

    void release();
}
