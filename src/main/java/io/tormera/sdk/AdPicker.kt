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
    private val pickerStorage: Storage,
    private val rootPathHolder: RootPathHolder,
    private val adRepositoryProvider: RepositoryProvider,
    private val logger: Logger,
    private val filter: (List<Advertising>) -> List<Advertising>,
) {
    /**
     * Loaded once at construction and mutated by every call to suitableAdToShow, so picks on one
     * instance share the same round.
     */
    private val shownAds = pickerStorage.getPicker(request)

    suspend fun suitableAdToShow(): AdContext? {
        val adsFetchedByRequest =
            adRepositoryProvider.repository.fetchCompletedItems().let(filter)
        val withExtras = adsFetchedByRequest.map {
            val relativePath = it.assetPath
            // An ad with no type or no relative path gets null extras and is dropped by the filter
            // below, so it can never be selected.
            val extras = if (it.type != null && relativePath != null) {
                "${rootPathHolder.rootPath}/$relativePath".let { fullPath ->
                    when (it.type) {
                        Advertising.AdType.VAST -> VASTAdPlayer(
                            fullPath,
                            TaggedLogger(ClassNames.simpleName(VASTAdPlayer::class.java)),
                            Dispatchers.Main
                        )
                        Advertising.AdType.MRAID -> WebViewAdPresenter(
                            fullPath,
                            TaggedLogger(ClassNames.simpleName(WebViewAdPresenter::class.java))
                        )
                    }
                }
            } else {
                null
            }
            AdContext(it, extras)
        }
        val hasExtras = withExtras.filter { it.extras != null }
        val notShownAds = hasExtras.filter { !shownAds.selected.contains(it.config.id) }
        // Once every ad has been shown, start a new round
        val preparedForShow =
            notShownAds.ifEmpty {
                shownAds.selected.clear()
                hasExtras
            }
        val selected =
            preparedForShow.maxByOrNull {
                it.config.config.cpi
            }
        val selectedId = selected?.config?.id
        if (selectedId != null) {
            shownAds.selected.add(selectedId)
        }
        // Runs even when nothing was selected, so a round reset caused by an empty candidate list
        // is still persisted.
        pickerStorage.setPicker(request, shownAds)
        return selected
    }
}
