/*
 * ValueStore that reads and writes one AdPickerUsage for each AdPickerType.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;

public interface PickerStore extends ValueStore {
    @NotNull
    AdPickerUsage getPicker(@NotNull AdPickerType adPickerType);

    void setPicker(@NotNull AdPickerType pickerType, @NotNull AdPickerUsage usage);
}
