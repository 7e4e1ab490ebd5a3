/*
 * Shows a banner-sized ad with an app icon, an app name and a get button, hidden until show
 * succeeds. updateContent or copyContentFromExistingView fills the views and routes taps to a
 * click listener, passing the most recently shown activity. show and hide toggle visibility
 * through an AtomicBoolean and notify the action listener, whose onStart decides whether the view
 * really appears. With notch support enabled, onLayout asks FullscreenUIManager for reserved space
 * and moves the view off the screen edges, recomputing only on an orientation change or after
 * onPositionUpdated.
 */
package io.tormera.sdk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("ViewConstructor")
class TormeraAdView @JvmOverloads constructor(
    actionListener: AdViewActionListener?,
    viewListener: AdViewListener?,
    activity: Activity,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(activity, attrs, defStyleAttr) {
    /**
     * Replaced by updateListener; show, hide and destroy call through it.
     */
    private var actionListener: AdViewActionListener? = actionListener
    private var viewListener: AdViewListener? = viewListener
    private var fullscreenUiManager: FullscreenUIManager? = null
    private val logger = TaggedLogger(ClassNames.simpleName(TormeraAdView::class.java))
    /**
     * Click lambdas read this at tap time. show sets it, and hide and destroy clear it, so taps
     * after those report null.
     */
    private var activity: Activity? = activity
    /**
     * Orientation seen at the last handled layout. It is null until the first layout, so the first
     * layout always runs the adjustment.
     */
    private var lastOrientation: Int? = null
    /**
     * Seeded in init from the inflated position and the banner dimensions, then replaced on each
     * handled layout.
     */
    private var viewRect: Rect
    /**
     * Set by onPositionUpdated so the next onLayout recomputes even when the orientation is
     * unchanged. onLayout clears it.
     */
    private var forceLayout = false
    /**
     * Guards show and hide so that repeated calls notify the action listener only once for each
     * transition.
     */
    private val shown = AtomicBoolean(false)

    private val appNameTv: TextView
    private val appIconIv: ImageView
    private val getFl: ViewGroup
    private val getTv: TextView
    private val getIv: ImageView

    init {
        logger.i { "created - ${hashCode()}" }
        // Inflating with attachToRoot true returns this view itself, so the size, gravity and GONE
        // visibility below apply to the ad view. This keeps it invisible until show.
        LayoutInflater.from(context).inflate(R.layout.tormera_ad_view, this, true).also {
            appNameTv = it.findViewById<TextView>(R.id.app_name_tv)!!
            appIconIv = it.findViewById<ImageView>(R.id.app_icon_tv)!!
            getFl = it.findViewById<ViewGroup>(R.id.get_fl)!!
            getTv = it.findViewById<TextView>(R.id.get_tv)!!
            getIv = it.findViewById<ImageView>(R.id.get_iv)!!
            val widthPx = it.context.resources.getDimensionPixelSize(R.dimen.banner_ad_width)
            val heightPx = it.context.resources.getDimensionPixelSize(R.dimen.banner_ad_height)
            it.layoutParams = FrameLayout.LayoutParams(widthPx, heightPx).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            it.visibility = GONE

            // Before any layout, x and y are 0. With a 320×50 px banner, the rect therefore starts
            // as (0,0,320,50).
            viewRect = Rect(it.x.toInt(), it.y.toInt(), it.x.toInt() + widthPx, it.y.toInt() + heightPx)
        }
    }

    /**
     * Creates the manager only once; later calls do nothing. On API 30 and above it reads the
     * hosting window's display cutout mode, stores it (or null on older versions) in the
     * activity's intent extras, then configures the manager with the activity.
     */
    fun enableAutomaticNotchSupport(activity: Activity) {
        logger.d { "enableAutomaticNotchSupport" }
        fullscreenUiManager ?: run {
            fullscreenUiManager = FullscreenUIManager().apply {
                var cutoutMode: Int? = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Unwrap the context chain until the hosting activity's window is found
                    var current: Context = activity
                    var window: Window? = null
                    // Follows baseContext links and stops at the first Activity, or at a context
                    // that isn't a wrapper, in which case window stays null.
                    while (true) {
                        if (current is Activity) {
                            window = current.window
                            break
                        }
                        if (current !is ContextWrapper) {
                            break
                        }
                        current = current.baseContext
                    }
                    cutoutMode = window?.attributes?.layoutInDisplayCutoutMode
                }
                activity.intent.putExtra("pAOKCM", cutoutMode)
                attach(activity)
            }
        }
    }

    /**
     * Returns early when not shown, so onStop fires once per show. Otherwise it drops the activity
     * reference and hides the view.
     */
    fun hide() {
        logger.i { "hide attempt - ${hashCode()}" }

        if (!shown.getAndSet(false)) {
            return
        }

        activity = null
        actionListener?.onStop()
        visibility = GONE
    }

    /**
     * The activity is stored before the shown check, so even a repeated call changes which
     * activity taps report. If onStart returns false or there is no listener, shown stays true,
     * and later calls return early until hide or destroy resets it.
     */
    fun show(activity: Activity) {
        logger.i { "show attempt - ${hashCode()}" }
        this.activity = activity
        if (shown.getAndSet(true)) {
            return
        }

        if (actionListener?.onStart() == true) {
            visibility = VISIBLE
        }
    }

    internal fun updateContent(adViewContext: AdViewContext) {
        appNameTv.text = adViewContext.appName
        // Uses the bundled reward drawable when there is no local image, no result or a failed
        // result, since getOrNull yields null in each case.
        adViewContext.localImage?.result?.getOrNull()?.asAndroidBitmap().let { bitmap ->
            appIconIv.setImageBitmap(
                bitmap
                    ?: ResourcesCompat.getDrawable(context.resources, R.drawable.reward, null)!!.toBitmap()
            )
        }
        appIconIv.clipToOutline = true
        onInstallClickUpdateUI(adViewContext.isBannerCheckedState)
        // A tap on the whole view counts as a fullscreen CTA banner click; a tap on the get button
        // counts as a CTA banner click.
        setOnClickListener {
            adViewContext.clickListener.onAdViewClicked(activity, GestureType.TAP, CreativeType.FULLSCREEN_CTA_BANNER)
        }
        getFl.setOnClickListener {
            adViewContext.clickListener.onAdViewClicked(activity, GestureType.TAP, CreativeType.CTA_BANNER)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's size stable while the label and icon swap.
     */
    internal fun onInstallClickUpdateUI(installClicked: Boolean) {
        getTv.visibility = if (installClicked) INVISIBLE else VISIBLE
        getIv.visibility = if (installClicked) VISIBLE else INVISIBLE
    }

    /**
     * Shares the other view's drawable object instead of reloading the image, and rewires taps to
     * the given listener.
     */
    internal fun copyContentFromExistingView(existingView: TormeraAdView, clickListener: AdViewClickListener) {
        appNameTv.text = existingView.appNameTv.text
        appIconIv.setImageDrawable(existingView.appIconIv.drawable)
        appIconIv.clipToOutline = true
        getTv.visibility = existingView.getTv.visibility
        getIv.visibility = existingView.getIv.visibility
        setOnClickListener {
            clickListener.onAdViewClicked(activity, GestureType.TAP, CreativeType.FULLSCREEN_CTA_BANNER)
        }
        getFl.setOnClickListener {
            clickListener.onAdViewClicked(activity, GestureType.TAP, CreativeType.CTA_BANNER)
        }
    }

    internal fun updateListener(adViewActionListener: AdViewActionListener, listener: AdViewListener) {
        actionListener = adViewActionListener
        viewListener = listener
    }

    /**
     * removeView failures are ignored. Resetting shown lets a later show run again, and the action
     * listener is told before it is dropped.
     */
    fun destroy() {
        logger.i { "${::destroy.name} - ${hashCode()}" }
        (parent as? ViewGroup)?.apply {
            runCatching { removeView(this@TormeraAdView) }
        }
        visibility = GONE
        shown.set(false)
        setOnClickListener(null)
        getFl.setOnClickListener(null)
        actionListener?.onViewDestroyed(this@TormeraAdView)
        actionListener = null
        activity = null
    }

    fun onPositionUpdated() {
        logger.d { "onPositionUpdated - view positions = $viewRect" }
        forceLayout = true
        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        logger.d { "onLayout" }

        val orientation = context.resources.configuration.orientation

        // Skips the work when the orientation is unchanged and no forced update is pending.
        if (!forceLayout && lastOrientation?.let { orientation == it } == true) return

        forceLayout = false
        lastOrientation = orientation
        viewRect = Rect(left, top, right, bottom)
        // Without notch support there is no manager, and the view keeps its plain layout position.
        fullscreenUiManager?.apply {
            // The returned insets are treated as dp and converted with dpToPx before use.
            val reservedSpace = paddingFor(context, Rect(0, 0, 0, 0), viewRect)
            logger.d { "onLayout - view rect $viewRect, reserver space $reservedSpace" }
            val params = layoutParams as FrameLayout.LayoutParams
            val gravity = GravityFilter(params)
            // Horizontally centered banners move vertically: down by the top inset at the top, up
            // by the bottom inset at the bottom. E.g. top 200 px with a 24 dp top inset gives y =
            // 200 + dpToPx(24).
            if (gravity(Gravity.CENTER_HORIZONTAL)) {
                val y = viewRect.top.toFloat()
                when {
                    gravity(Gravity.TOP) -> this@TormeraAdView.y = y + dpToPx(reservedSpace.top)
                    gravity(Gravity.BOTTOM) -> this@TormeraAdView.y = y - dpToPx(reservedSpace.bottom)
                }
            } else if (gravity(Gravity.CENTER_VERTICAL)) {
                val x = viewRect.left.toFloat()
                when {
                    gravity(Gravity.START) -> this@TormeraAdView.x = x + dpToPx(reservedSpace.left)
                    gravity(Gravity.END) -> this@TormeraAdView.x = x - dpToPx(reservedSpace.right)
                }
            }

            // This triggers another onLayout, which returns early because forceLayout is false and
            // the orientation now matches.
            requestLayout()
        }
    }
}
