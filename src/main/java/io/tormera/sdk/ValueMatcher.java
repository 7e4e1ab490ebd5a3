/*
 * Tests strings: a package name against a nullable ad regex, and a URL against a list of slices.
 */
package io.tormera.sdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ValueMatcher {

	boolean matchesValue(@NotNull String packageName, @Nullable String adRegex);

	boolean containsAnyValue(@NotNull String url, @NotNull List<String> slicesList);
}
