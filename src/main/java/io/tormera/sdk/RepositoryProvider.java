/*
 * Declares access to the ItemRepository that holds Advertising items.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;

public interface RepositoryProvider {
    @NotNull
    ItemRepository getRepository();
}
