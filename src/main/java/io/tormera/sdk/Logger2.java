/*
 * Declares a logger type with a nested static helper, LoggerHelper.log, that takes the logger plus
 * message details.
 */
package io.tormera.sdk;

public interface Logger2 {
    public static final class LoggerHelper {
        public static void log(Logger2 logger2, String message, Throwable throwable, int flags, Object obj) {
            logger2.getClass();
        }
    }
}
