/*
 * Invokes content with updater, composer and changed, then calls composer.H twice, with
 * firstGroupKey before secondGroupKey; both H calls come after the content call.
 */
package io.tormera.sdk;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.SkippableUpdater;

import kotlin.jvm.functions.Function3;

public final class ComposeContentHelper {
    public static void invokeContent(int changed, Function3 content, SkippableUpdater updater, Composer composer, int firstGroupKey, int secondGroupKey) {
        content.invoke(updater, composer, changed);
        composer.H(firstGroupKey);
        composer.H(secondGroupKey);
    }
}
