/*
 * Three ad priority levels, passed to the AnalyticEventRepository show calls.
 */
package io.tormera.sdk;

public enum Priority {
    HIGHEST(1),
    MEDIUM(5),
    LOWEST(10);

    Priority(int i) {
    }
}
