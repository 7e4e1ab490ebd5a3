/*
 * Declares access to the AdvertisingRepository that holds Advertising items.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;

public interface RepositoryProvider {
    @NotNull
    AdvertisingRepository getRepository();
}
