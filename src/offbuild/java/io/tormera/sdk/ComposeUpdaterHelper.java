/*
 * Runs three Compose calls in a fixed order: Updater.e on composer with value and companion.f(),
 * then q on reusingComposer, then SkippableUpdater.b and a around updaterComposer to form the
 * returned SkippableUpdater.
 */
package io.tormera.sdk;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.ViewConfiguration;

public final class ComposeUpdaterHelper {
    public static SkippableUpdater setViewConfiguration(ComposeUiNode.Companion companion, Composer composer, ViewConfiguration value, Composer reusingComposer, Composer updaterComposer) {
        Updater.e(composer, value, companion.f());
        reusingComposer.q();
        return SkippableUpdater.a(SkippableUpdater.b(updaterComposer));
    }
}
