/*
 * The close contract of the SDK's data services: clear drops what the service holds.
 */
package io.tormera.sdk;

public interface Clearable {
    void clear();
}
