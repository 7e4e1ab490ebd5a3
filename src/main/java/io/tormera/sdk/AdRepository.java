/*
 * Combines the event, repository, config and close contracts with a getter for the saved rewards'
 * RewardDataSource.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;

public interface AdRepository extends AdEventRepositoryProvider, RepositoryProvider, AnalyticsRepositoryProvider, Clearable {
    @NotNull
    RewardDataSource getSavedRewards();
}
