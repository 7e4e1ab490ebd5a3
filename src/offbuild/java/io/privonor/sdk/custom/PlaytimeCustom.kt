/*
 * Gives Java and Kotlin host apps one static entry point for the Custom integration: accepting the
 * terms and the usage permission, face verification and its status, payouts, rewards and partner
 * app lists. Every method hands its arguments unchanged to one private CustomDelegate, which is
 * created when the object is first initialised, so all calls share that delegate's state. Shorter
 * overloads fill in a missing params argument and then call the full overload: most use null, but
 * the payout overload uses PlaytimeParams.EMPTY. None of the methods returns a value, so outcomes
 * reach the caller only through the listener or callback passed in. The object also holds event
 * code constants and the two face verification callback interfaces.
 */
package io.privonor.sdk.custom

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout

import io.privonor.sdk.PlaytimeInitialisationListener
import io.privonor.sdk.PlaytimeNotInitializedException
import io.privonor.sdk.PlaytimeOptions
import io.privonor.sdk.PlaytimeParams
import io.privonor.sdk.internal.CustomDelegate

/**
 * Helper class to load partner apps and process rewards in the Custom case.
 *
 * It covers partner apps, rewards, payouts, the terms of service, the usage permission and the face verification.
 * All calls are forwarded to a shared [CustomDelegate].
 */
object PlaytimeCustom {

    /**
     * Marks the usage permission as accepted.
     *
     * @param ctx Context to do operations
     * @param listener Listener which is informed about the result.
     */
    @JvmStatic
    @JvmName("setUsagePermissionAccepted")
    fun setUsagePermissionAccepted(
        ctx: Context,
        listener: PlaytimeInitialisationListener
    ) {
        // @JvmStatic lets Java call PlaytimeCustom.setUsagePermissionAccepted directly instead of
        // going through INSTANCE, and @JvmName keeps the Java-visible name the same as the Kotlin
        // one.
        delegate.setUsagePermissionAccepted(ctx, listener)
    }

    /**
     * Lets the user go through the face verification process.
     *
     * @param activity [Activity] to launch the user face verification.
     * @param callback Callback which is invoked after the face verification process has been finished. Informs about the results.
     */
    @JvmStatic
    @JvmName("faceVerification")
    fun faceVerification(
        activity: Activity,
        callback: FaceVerificationCallback
    ) {
        // The activity and callback are passed straight on, so when and on which path the callback
        // fires is decided by the delegate, not by this method.
        delegate.faceVerification(activity, callback)
    }

    /**
     * Gets the user face verification status.
     *
     * @param ctx Context to use for checking results.
     * @param callback Callback which is used to get results.
     */
    @Throws(PlaytimeNotInitializedException::class)
    @JvmStatic
    @JvmName("faceVerificationStatus")
    fun faceVerificationStatus(
        ctx: Context,
        callback: FaceVerificationStatusCallback
    ) {
        // A PlaytimeNotInitializedException can only come from the delegate call; @Throws makes
        // Java callers treat it as a checked exception that they must catch or declare.
        delegate.faceVerificationStatus(ctx, callback)
    }

    /**
     * Accepts the Terms of Service.
     *
     * @param ctx Context to do operations
     * @param params Additional parameters, may be null.
     * @param listener listener which is informed about the result
     */
    @JvmStatic
    @JvmName("setTosAccepted")
    fun setTosAccepted(ctx: Context, params: PlaytimeParams?, listener: PlaytimeInitialisationListener) {
        // params may be null, and this method passes it through as given without substituting a
        // default.
        delegate.setTosAccepted(ctx, params, listener)
    }

    /**
     * Accepts the Terms of Service without additional parameters.
     *
     * @param context Context to do operations
     * @param listener listener which is informed about the result
     */
    @JvmStatic
    @JvmName("setTosAccepted")
    fun setTosAccepted(context: Context, listener: PlaytimeInitialisationListener) {
        // Both setTosAccepted overloads carry the same @JvmName, which the JVM accepts because
        // their parameter lists differ; this one fixes params to null.
        setTosAccepted(context, null, listener)
    }

    /**
     * Calls the payout.
     * @param ctx Context to do operations
     * @param params Additional parameters, may be null.
     * @param listener will contain the response info of the payout.
     */
    @JvmStatic
    @JvmName("doPayout")
    fun doPayout(ctx: Context, params: PlaytimeParams?, listener: PlaytimePayoutListener) {
        // The delegate receives params exactly as given, including null when a caller passes it.
        delegate.doPayout(ctx, params, listener)
    }

    /**
     * Calls the payout with [PlaytimeParams.EMPTY].
     * @param context Context to do operations
     * @param listener will contain the response info of the payout.
     */
    @JvmStatic
    @JvmName("doPayout")
    fun doPayout(context: Context, listener: PlaytimePayoutListener) {
        // This overload substitutes PlaytimeParams.EMPTY rather than null, so the delegate sees a
        // non-null params object on this path. A caller of the three-argument overload can still
        // pass null.
        doPayout(context, PlaytimeParams.EMPTY, listener)
    }

    /**
     * Shows a "Usage Permission Screen" to the user.
     *
     * @param activity [Activity] to be used for showing the Usage Permission Screen.
     */
    @Throws(PlaytimeNotInitializedException::class)
    @JvmStatic
    @JvmName("showUsagePermissionScreen")
    fun showUsagePermissionScreen(activity: Activity) {
        // Like faceVerificationStatus, this method declares PlaytimeNotInitializedException for
        // Java callers, and the delegate call is the only place it can come from.
        delegate.showUsagePermissionScreen(activity)
    }

    /**
     * Requests the rewards of the user without additional parameters.
     *
     * If there is an error the [PlaytimeRewardListener.onError] callback is called.
     *
     * @param listener that will be called when the rewards were fetched.
     */
    @JvmName("requestRewards")
    @JvmStatic
    fun requestRewards(context: Context, listener: PlaytimeRewardListener) {
        // This resolves to the (Context, PlaytimeParams?, PlaytimeRewardListener) overload with
        // params set to null.
        requestRewards(context, null, listener)
    }

    /**
     * Requests the rewards of the user.
     *
     * If there is an error the [PlaytimeRewardListener.onError] callback is called.
     *
     * @param ctx App context
     * @param params Additional parameters, may be null.
     * @param listener that will be called when the rewards were fetched.
     */
    @JvmName("requestRewards")
    @JvmStatic
    fun requestRewards(
        ctx: Context,
        params: PlaytimeParams?,
        listener: PlaytimeRewardListener
    ) {
        // ctx must be non-null here, whereas the four-argument requestPartnerApps overloads below
        // accept a nullable Context.
        delegate.requestRewards(ctx, params, listener)
    }

    /**
     * Loads the installed partner apps as [PlaytimeCampaign] objects without additional parameters.
     *
     * @param listener An object implementing [PlaytimeCampaignListener] so that you will receive a
     * notification if the apps have been loaded.
     */
    @JvmName("requestInstalledPartnerApps")
    @JvmStatic
    fun requestInstalledPartnerApps(
        context: Context,
        listener: PlaytimeCampaignListener
    ) {
        // This calls the full overload with params set to null, so both entry points reach the
        // delegate through the same call.
        requestInstalledPartnerApps(context, null, listener)
    }

    /**
     * Loads the installed partner apps as [PlaytimeCampaign] objects.
     *
     * @param ctx App context
     * @param params Additional parameters, may be null.
     * @param listener An object implementing [PlaytimeCampaignListener] so that you will receive a
     * notification if the apps have been loaded.
     */
    @JvmName("requestInstalledPartnerApps")
    @JvmStatic
    fun requestInstalledPartnerApps(
        ctx: Context,
        params: PlaytimeParams?,
        listener: PlaytimeCampaignListener
    ) {
        delegate.requestInstalledPartnerApps(ctx, params, listener)
    }

    /**
     * Loads the partner apps as [PlaytimeCampaign] objects without additional parameters.
     *
     * @param context  Context to do operations
     * @param layout   The view where the app will be displayed. It can be null
     *                 if this view is not used.
     * @param listener An object implementing [PlaytimeCampaignListener] so that you will receive a
     * notification if the apps have been loaded.
     */
    @JvmName("requestPartnerApps")
    @JvmStatic
    fun requestPartnerApps(
        context: Context,
        layout: FrameLayout?,
        listener: PlaytimeCampaignListener
    ) {
        // The null literal cannot match the non-null PlaytimeOptions parameter, so Kotlin picks
        // the PlaytimeParams? overload. The delegate therefore gets null params, not a
        // PlaytimeOptions object. The non-null context is widened to Context? on the way.
        requestPartnerApps(context, layout, null, listener)
    }

    /**
     * Loads the partner apps as [PlaytimeCampaign] objects.
     *
     * @param context  Context to do operations
     * @param layout   The view where the app will be displayed. It can be null
     *                 if this view is not used.
     * @param options  Options for the request.
     * @param listener An object implementing [PlaytimeCampaignListener] so that you will receive a
     * notification if the apps have been loaded.
     */
    @JvmName("requestPartnerApps")
    @JvmStatic
    fun requestPartnerApps(
        context: Context?,
        layout: FrameLayout?,
        options: PlaytimeOptions,
        listener: PlaytimeCampaignListener,
    ) {
        // This overload passes a PlaytimeOptions object while the next one passes PlaytimeParams?,
        // and each reaches a different delegate overload, so changing a parameter type here
        // changes which delegate path runs.
        delegate.requestPartnerApps(
            context,
            layout,
            options,
            listener
        )
    }

    /**
     * Loads the partner apps as [PlaytimeCampaign] objects.
     *
     * @param context  Context to do operations
     * @param layout   The view where the app will be displayed. It can be null
     *                 if this view is not used.
     * @param params   Additional parameters, may be null.
     * @param listener An object implementing [PlaytimeCampaignListener] so that you will receive a
     * notification if the apps have been loaded.
     */
    @JvmName("requestPartnerApps")
    @JvmStatic
    @JvmOverloads
    fun requestPartnerApps(
        context: Context?,
        layout: FrameLayout?,
        params: PlaytimeParams?,
        listener: PlaytimeCampaignListener
    ) {
        // A Java caller who passes a bare null as the third argument gets an ambiguous call
        // between this method and the options overload, and must cast the null to choose one.
        delegate.requestPartnerApps(
            context,
            layout,
            params,
            listener
        )
    }

    /**
     * These event codes are compile-time Int constants that are inlined into the calling code, so
     * renumbering one requires every caller to be recompiled. The values in use are 1 to 5, 7 to
     * 10, 12 and 13.
     */
    const val EVENT_AGB_SHOWN = 1

    const val EVENT_AGB_ACCEPTED = 2


    const val EVENT_AGB_DECLINED = 3


    const val EVENT_USAGE_PERMISSION_ACCEPTED =
        4


    const val EVENT_USAGE_PERMISSION_DENIED = 5

    const val EVENT_VIDEO_PLAY = 7

    const val EVENT_VIDEO_PAUSE = 8

    const val EVENT_VIDEO_ENDED = 9

    const val EVENT_CAMPAIGNS_SHOWN = 10


    const val EVENT_APP_OPEN = 12

    const val EVENT_FIRST_IMPRESSION = 13


    /**
     * Callback for the user performing the face verification flow.
     *
     */
    interface FaceVerificationCallback {
        /**
         * onSuccess is the method which is called when the user face verification is successful.
         */
        fun onSuccess()

        /**
         * onCancel is the method which is called when user stops the face verification.
         */
        fun onCancel()

        /**
         * onLivenessCheckFailed is the method which is called when the user face verification is not successful.
         */
        fun onLivenessCheckFailed()

        /**
         * onError is the method which is called when the user face verification has error.
         */
        fun onError(exception: Exception?)

        /**
         * onTosIsNotAccepted is the method which is called when the terms of service have not been accepted
         * before showing face verification.
         */
        fun onTosIsNotAccepted()

        /**
         * onNotInitialized is the method which is called when the SDK is not initialized.
         */
        fun onNotInitialized()

        /**
         * onPendingReview is the method which is called when the user face verification is pending for
         * review.
         */
        fun onPendingReview()

        /**
         * onAlreadyVerified is the method which is called when user face is already verified.
         */
        fun onAlreadyVerified()

        /**
         * onMaxAttemptsReached is the method which is called when user has reached his maximum amount
         * of attempts to verify the user.
         */
        fun onMaxAttemptsReached()
    }

    /**
     * Callback for the face verification status request.
     *
     */
    interface FaceVerificationStatusCallback {
        /**
         * onError is the method which is called when the user face verification has error.
         */
        fun onError(exception: Exception?)

        /**
         * onTosIsNotAccepted is the method which is called when the terms of service have not been accepted
         * before showing face verification.
         */
        fun onTosIsNotAccepted()

        /**
         * onNotInitialized is the method which is called when the SDK is not initialized.
         */
        fun onNotInitialized()

        /**
         * onVerified is the method which is called when user face is already verified.
         */
        fun onVerified()

        /**
         * onNotVerified is the method which is called when user face is not verified.
         */
        fun onNotVerified()

        /**
         * onPendingReview is the method which is called when the user face verification is pending for
         * review.
         */
        fun onPendingReview()

        /**
         * onMaxAttemptsReached is the method which is called when user has reached his maximum amount
         * of attempts to verify the user.
         */
        fun onMaxAttemptsReached()
    }

    /**
     * The delegate is built once during object initialisation, before any method above can run, so
     * declaring it last is harmless. It cannot be replaced or reset.
     */
    private val delegate = CustomDelegate()

}
