/*
 * Provides a session id that persists in the value store, so later providers reuse it.
 */
package io.tormera.sdk

class CookieIdProvider(storage: ValueStore) {

    // Reuses the stored cookie id, or creates and stores a new one.
    var id: String = (storage.getValue(StorageKey.COOKIE_STORAGE_KEY) as CookieId?)
        .let { cookieId ->
            if (cookieId != null) {
                cookieId.id
            } else {
                val uuid = UuidGenerator.instance.generate().toString()
                val newCookieId = CookieId(uuid)

                // Stored before returning so later providers find it instead of generating a new
                // id.
                storage.setValue(StorageKey.COOKIE_STORAGE_KEY, newCookieId)

                newCookieId.id
            }
        }
}
