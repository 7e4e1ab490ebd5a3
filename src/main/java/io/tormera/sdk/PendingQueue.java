/*
 * Declares a queue that reports its size and accepts a batch of string entries.
 */
package io.tormera.sdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PendingQueue {
    int getSize();

    void enqueue(@NotNull List<String> list);
}
