/*
 * Gathers device, screen, storage, locale and timezone facts into a flat string map for reporting.
 * buildDeviceInfo calls getScreenSize, reads free space on the data partition and adds build,
 * orientation and resource values. Everything lives in the companion object, so callers need only
 * a Context and no instance. Manufacturer and model are read once, when the companion is first
 * initialised.
 */
package io.tormera.sdk

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat
import java.util.Locale
import java.util.TimeZone

class DeviceInfo
{
    companion object DeviceInfoProvider
    {
        val manufacturer: String = Build.MANUFACTURER
        val model: String = Build.MODEL

        fun getScreenSize(context: Context): Pair<Int, Int>
        {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics()
            // On API 30 and later the size is the current window bounds minus system bar insets
            // taken regardless of visibility, so hidden bars are still subtracted; older releases
            // fill the metrics from the default display instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) // API level 30
            {
                val metrics = windowManager.currentWindowMetrics
                val windowInsets =
                    metrics.windowInsets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
                // Example: bounds of 1080x2400 with top and bottom insets of 80 and 48 give a
                // height of 2400 - 128 = 2272.
                displayMetrics.widthPixels = metrics.bounds.width() - (windowInsets.left + windowInsets.right)
                displayMetrics.heightPixels = metrics.bounds.height() - (windowInsets.top + windowInsets.bottom)
            }
            else
            {
                val display = windowManager.defaultDisplay
                display.getMetrics(displayMetrics)
            }
            return displayMetrics.widthPixels to displayMetrics.heightPixels
        }

        fun buildDeviceInfo(context: Context): Map<String, String>
        {
            val screenSize = getScreenSize(context)
            val stat = StatFs(Environment.getDataDirectory().path)
            // Free bytes are block size times available blocks, both Long, so large volumes do not
            // overflow; 4096 x 1,000,000 blocks gives 4,096,000,000.
            val bytesAvailable = stat.blockSizeLong * stat.availableBlocksLong
            // Every value is a string; timezone_offset is the current offset including daylight
            // saving, converted from milliseconds to seconds, so UTC+2 gives 7200.
            return mapOf(
                "platform" to "android",
                "device_make" to manufacturer,
                "device_model" to model,
                "os_name" to "android",
                "os_version" to Build.VERSION.RELEASE,
                "device_orientation" to when (context.resources.configuration.orientation) {
                    // Only landscape is told apart; square or undefined orientations are reported
                    // as portrait.
                    Configuration.ORIENTATION_LANDSCAPE -> "landscape"
                    else -> "portrait"
                },
                "device_type" to context.resources.getString(R.string.device_type),
                "screen_width" to screenSize.first.toString(),
                "screen_height" to screenSize.second.toString(),
                "device_language" to Locale.getDefault().language,
                "available_space" to bytesAvailable.toString(),
                "timezone_offset" to ((TimeZone.getDefault()
                    .getOffset(System.currentTimeMillis()) / 1000).toString())
            )
        }
    }
}
