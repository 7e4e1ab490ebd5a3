/*
 * Starts an SDK block that returns Unit and hands back a ObserverHandle.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function0;

public interface ChangeObservable {
	@NotNull
	ObserverHandle launch(@NotNull Function0<kotlin.Unit> sdkBlock);
}
