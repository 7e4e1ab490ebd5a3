/*
 * Abstract generic base that joins DatabaseStorage for T with ListProvider's fetch-all and adds no
 * members.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public abstract class BaseDao<T> extends DatabaseStorage<T> implements ListProvider<T> {
}
