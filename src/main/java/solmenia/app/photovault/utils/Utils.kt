/*
 * Converts dp to pixels by scaling with screen density over the 160 dpi baseline.
 */
package solmenia.app.photovault.utils

import android.content.Context
import android.util.DisplayMetrics

object Utils {

    fun convertDpToPixel(dp: Float, context: Context): Float =
        dp * context.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT
}
