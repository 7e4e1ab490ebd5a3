/*
 * Inflates the banner layout under Robolectric and checks three things: the ids the test looks up
 * exist with the expected view types, the text and image of the get button sit directly inside
 * get_fl, and the icon view accepts a bitmap made from the reward drawable.
 */
package io.tormera.sdk

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BannerLayoutTest {

    @Test
    fun bannerLayoutInflatesWithTheViewsThatTormeraAdViewLooksUp() {
        val context = RuntimeEnvironment.getApplication()
        // With attachToRoot true, inflate returns the FrameLayout parent, so the lookups below
        // search the inflated layout through it.
        val root = LayoutInflater.from(context).inflate(R.layout.tormera_ad_view, FrameLayout(context), true)
        root.findViewById<TextView>(R.id.app_name_tv)!!
        val icon = root.findViewById<ImageView>(R.id.app_icon_tv)!!
        val getFl = root.findViewById<ViewGroup>(R.id.get_fl)!!
        assertSame(getFl, getFl.findViewById<TextView>(R.id.get_tv)!!.parent)
        assertSame(getFl, getFl.findViewById<ImageView>(R.id.get_iv)!!.parent)
        // The fallback icon is turned into a bitmap, which needs a drawable with a size of its own.
        icon.setImageBitmap(ResourcesCompat.getDrawable(context.resources, R.drawable.reward, null)!!.toBitmap())
        assertNotNull(icon.drawable)
    }
}
