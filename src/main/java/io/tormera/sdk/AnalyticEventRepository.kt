/*
 * Contract for the store of analytics events, which can be cleared and observed. It saves events on
 * ads through three show overloads, keyed by AdKind, by a concrete Advertising or by a
 * TormeraAdImpl. It counts show and hide attempts per AdKind, and it reads and deletes the stored
 * events as suspend functions. Two of the show overloads default the arguments a caller leaves
 * out: the ad type, extras and creative type to null, the priority to Priority.MEDIUM.
 */
package io.tormera.sdk

/**
 * The AnalyticEventRepository interface saves analytics events and counts attempts: close counts a
 * claim-reward attempt (cr_attempt), dismiss an initialize attempt (initialize_attempt).
 */
internal interface AnalyticEventRepository : Clearable, ChangeObservable {

    fun close()

    fun dismiss()

    /**
     * Counts an attempt to show an ad of the given type and reports it as show_attempt.
     *
     * @param adType The type of the ad that was loaded.
     */
    fun trackShowAttempt(adType: AdKind)

    /**
     * Counts an attempt to hide an ad of the given type and reports it as hide_attempt.
     *
     * @param adType The type of the ad that was closed.
     */
    fun trackHideAttempt(adType: AdKind)

    /**
     * Saves an analytics event.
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
     * Suspend function that reads the stored events back as AnalyticEvent records.
     */
    suspend fun fetchEvents(): List<AnalyticEvent>

    /**
     * Suspend function that deletes the stored events with the given ids.
     */
    suspend fun deleteEventsByIds(ids: List<String>)

    /**
     * A TormeraAdImpl takes the place of the AdKind and Advertising pair used by the
     * seven-argument overload.
     */
    fun show(event: AnalyticEventMeta, ad: TormeraAdImpl?, extras: EventSource? = null, creativeType: CreativeType? = null, priority: Priority = Priority.MEDIUM)

    fun show(event: AnalyticEventMeta, adType: AdKind? = null, extras: EventSource? = null, priority: Priority = Priority.MEDIUM)
}
