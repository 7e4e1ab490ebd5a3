/*
 * Hands back the given WebView after attaching a touch listener that reports single taps through
 * onEvent. Each touch event goes first to a GestureDetector built on TapGestureListener and then
 * to the view's own onTouchEvent. The view's own result is returned, so the WebView keeps its
 * normal scrolling and clicking while taps are observed alongside.
 */
package io.tormera.sdk

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView

internal class GestureWebViewFactory(val context: Context, val webView: WebView, val onEvent: (GestureType) -> Unit) :
    Function1<Context, WebView> {
    override fun invoke(p1: Context): WebView {
        val gestureDetector = GestureDetector(context, TapGestureListener(onEvent))

        webView.setOnTouchListener { view, event -> onTouch(gestureDetector, view, event) }

        return webView
    }

    class TapGestureListener(val onEvent: (GestureType) -> Unit) : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            return false
        }

        /**
         * Fires for every tap release that is not a scroll or long press, including each tap of a
         * double tap.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onEvent(GestureType.TAP)

            return true
        }
    }

    companion object {
        fun onTouch(gestureDetector: GestureDetector, view: View, event: MotionEvent): Boolean {
            gestureDetector.onTouchEvent(event)

            return view.onTouchEvent(event)
        }
    }
}
