/*
 * Rasterises a drawable into a new ARGB_8888 bitmap of the given size, stretching the drawable's
 * bounds to fill it.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable

object DrawableRenderer {
    @JvmStatic
    fun toBitmap(width: Int, height: Int, drawable: Drawable): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}
