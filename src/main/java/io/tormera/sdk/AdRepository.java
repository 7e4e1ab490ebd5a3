/*
 * Combines the event, repository, config and close contracts with a getter for the session's
 * RewardDataSource.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;

public interface AdRepository extends AdEventRepositoryProvider, RepositoryProvider, AnalyticsRepositoryProvider, Clearable {
    @NotNull
    RewardDataSource getSavedRewards();
}
