/*
 * Starts an SDK block that returns Unit and hands back a SuspendBlockHolder.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function0;

public interface CoroutineLauncher {
	@NotNull
	SuspendBlockHolder launch(@NotNull Function0<kotlin.Unit> sdkBlock);
}
