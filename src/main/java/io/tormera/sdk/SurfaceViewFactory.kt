/*
 * Creates a new SurfaceView on every call and registers a SurfaceHolderCallback that ties that
 * view to the given VASTAdPlayer.
 */
package io.tormera.sdk

import android.content.Context
import android.view.SurfaceView

internal class SurfaceViewFactory(private val context: Context, private val listener: VASTAdPlayer) : Function1<Context, SurfaceView> {
    override fun invoke(it: Context): SurfaceView {
        val surfaceView = SurfaceView(context)
        surfaceView.holder.addCallback(SurfaceHolderCallback(listener, surfaceView))
        return surfaceView
    }
}
