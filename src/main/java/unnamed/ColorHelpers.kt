/*
 * Replaces a colour's alpha using ColorUtils.setAlphaComponent.
 */
package unnamed

import androidx.core.graphics.ColorUtils

object ColorHelpers {
    @JvmStatic
    fun withAlpha(color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)
}
