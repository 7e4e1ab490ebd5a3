/*
 * Reports true only when every bit of the given flag is also set in the params' gravity.
 */
package io.tormera.sdk

import android.widget.FrameLayout

internal class GravityFilter(private val params: FrameLayout.LayoutParams) : Function1<Int, Boolean> {

    override fun invoke(flag: Int): Boolean {
        val gravityMask = params.gravity
        return (gravityMask and flag) == flag
    }
}
