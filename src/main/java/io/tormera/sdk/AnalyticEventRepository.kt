/*
 * Contract for the central ad controller, which can be cleared and can launch coroutines. It shows
 * ads through three show overloads, keyed by AdKind, by a concrete Advertising or by a
 * TormeraAdImpl. It reports loads and closes per AdKind, and it reads and claims purchased
 * products as suspend functions. Two of the show overloads default the arguments a caller leaves
 * out: the ad type, extras and creative type to null, the priority to Priority.MEDIUM.
 */
package io.tormera.sdk

/**
 * The AnalyticEventRepository interface defines the methods for ad management, such as showing ads, dismissing ads, and handling ad events.
 */
internal interface AnalyticEventRepository : Closeable, ChangeObservable {

    fun close()

    fun dismiss()

    /**
     * Called when an ad of the given type is loaded.
     *
     * @param adType The type of the ad that was loaded.
     */
    fun trackShowAttempt(adType: AdKind)

    /**
     * Called when an ad of the given type is closed.
     *
     * @param adType The type of the ad that was closed.
     */
    fun trackHideAttempt(adType: AdKind)

    /**
     * Shows an ad.
     *
     * @param event        The analytic event meta.
     * @param adType       The type of the ad.
     * @param advertising  The ad object.
     * @param objectId     The ad's object id.
     * @param extras       The event extras.
     * @param creativeType The creative type.
     * @param priority     The priority of the ad.
     */
    fun show(event: AnalyticEventMeta, adType: AdKind?, advertising: Advertising?, objectId: String?, extras: EventSource?, creativeType: CreativeType?, priority: Priority)

    /**
     * Suspend function whose purchased products come back as AnalyticEvent records.
     */
    suspend fun fetchEvents(): List<AnalyticEvent>

    /**
     * Suspend function that takes the list of strings to claim.
     */
    suspend fun deleteEventsByIds(ids: List<String>)

    /**
     * A TormeraAdImpl takes the place of the AdKind and Advertising pair used by the
     * seven-argument overload.
     */
    fun show(event: AnalyticEventMeta, ad: TormeraAdImpl?, extras: EventSource? = null, creativeType: CreativeType? = null, priority: Priority = Priority.MEDIUM)

    fun show(event: AnalyticEventMeta, adType: AdKind? = null, extras: EventSource? = null, priority: Priority = Priority.MEDIUM)
}
