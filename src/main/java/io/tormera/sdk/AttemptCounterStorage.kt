/*
 * Store segment for the usage counters (show, hide, claim and initialize attempts); null until
 * first saved.
 */
package io.tormera.sdk

internal interface AttemptCounterStorage {
    fun getUsageStat(): UsageStat?

    fun saveUsageStat(usageStat: UsageStat)
}
