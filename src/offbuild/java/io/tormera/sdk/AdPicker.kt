/*
 * Picks the next ad to present for one request type. It fetches ads from the repository and
 * applies the supplied filter. Each ad is then paired with a video player or web presenter built
 * from the root path plus the ad's relative path. Among the playable ads it chooses the
 * highest-weight one not yet shown in the current round. The set of shown ids is read from storage
 * once, changed in place and saved back after every pick, so the rotation carries over between
 * calls.
 */
package io.tormera.sdk

import kotlinx.coroutines.Dispatchers

internal sealed class AdPicker(
    val request: AdPickerType,
    private val storeFactory: Storage,
    private val urlBuilder: RootPathHolder,
    private val dataSource: RepositoryProvider,
    private val logger: Logger2,
    private val filter: (List<Advertising>) -> List<Advertising>,
) {
    /**
     * Loaded once at construction and mutated by every call to suitableAdToShow, so picks on one
     * instance share the same round.
     */
    private val shownAds = storeFactory.shownAdsFor(request)

    suspend fun suitableAdToShow(): AdContext? {
        val adsFetchedByRequest =
            dataSource.repository.fetchAdvertisings().let(filter)
        val withExtras = adsFetchedByRequest.map {
            val relativePath = it.relativePath()
            // An ad with no type or no relative path gets null extras and is dropped by the filter
            // below, so it can never be selected.
            val extras = if (it.type() != null && relativePath != null) {
                "${urlBuilder.rootPath}/$relativePath".let { fullPath ->
                    when (it.type()) {
                        Advertising.AdType.VIDEO -> VastAdPlayer(
                            fullPath,
                            TaggedLogger(ClassNames.simpleName(VastAdPlayer::class.java)),
                            Dispatchers.Main
                        )
                        Advertising.AdType.WEB -> WebViewAdPresenter(
                            fullPath,
                            TaggedLogger(ClassNames.simpleName(WebViewAdPresenter::class.java))
                        )
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            } else {
                null
            }
            AdContext(it, extras)
        }
        val hasExtras = withExtras.filter { it.extras != null }
        val notShownAds = hasExtras.filter { !shownAds.getSelected().contains(it.config.id()) }
        // Once every ad has been shown, start a new round
        val preparedForShow =
            notShownAds.ifEmpty {
                shownAds.getSelected().clear()
                hasExtras
            }
        val selected =
            preparedForShow.maxByOrNull {
                it.config.getConfig().weight()
            }
        val selectedId = selected?.config?.id()
        if (selectedId != null) {
            shownAds.getSelected().add(selectedId)
        }
        // Runs even when nothing was selected, so a round reset caused by an empty candidate list
        // is still persisted.
        storeFactory.saveShownAds(request, shownAds)
        return selected
    }
}
