/*
 * Passes the surface lifecycle of a SurfaceView on to VASTAdPlayer, together with the view itself,
 * so the owner knows which surface the holder belongs to.
 */
package io.tormera.sdk

import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * Forwards creation and destruction of the surface of [surfaceView] to [owner].
 */
internal class SurfaceHolderCallback(
    private val owner: VASTAdPlayer,
    private val surfaceView: SurfaceView,
) : SurfaceHolder.Callback {
    /**
     * Size and format changes are ignored.
     */
    override fun surfaceChanged(
        holder: SurfaceHolder, format: Int, width: Int, height: Int,
    ) = Unit

    override fun surfaceCreated(holder: SurfaceHolder) =
        owner.onSurfaceCreated(surfaceView, holder)

    /**
     * Destruction is reported through the same owner method, with a null holder.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) =
        owner.onSurfaceCreated(surfaceView, null)
}
