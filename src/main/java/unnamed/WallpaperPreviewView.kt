/*
 * The Wallpaper page's preview stacks a scrim of the same height over the image. The blur level
 * fades the image, and the tint level sets the scrim's alpha in the current tint colour.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.graphics.ColorUtils
import com.torlelio.superapp.shared.ui.v2.wallpaper.WallpaperTile

/** The Wallpaper page's preview: the chosen wallpaper, softened by the blur level and covered by the tint colour at the tint level (0-10). */
class WallpaperPreviewView(context: Context) : FrameLayout(context) {
    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val scrim = ImageView(context)
    var blur = 0
        private set
    var tint = 0
        private set
    var tintColor = Color.BLACK
        private set

    init {
        val height = (180 * resources.displayMetrics.density).toInt()
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, height))
        addView(scrim, LayoutParams(LayoutParams.MATCH_PARENT, height))
    }

    fun showWallpaper(id: String) {
        // Built-in ids resolve to drawables, an empty id shows DEFAULT, and any other id is loaded
        // as a picked image's address.
        val res = WallpaperResMapper.drawables[id]
        if (res != null) image.setImageResource(res) else if (id.isEmpty()) image.setImageResource(DEFAULT) else image.setImageDrawable(WallpaperTile.load(context, WallpaperUriMapper.uriFor(id)!!))
    }

    fun showBitmap(bitmap: Bitmap) = image.setImageBitmap(bitmap)

    fun setBlur(level: Int) {
        blur = level
        // Blur is imitated by fading: level 10 gives alpha 0.7 and level 0 full opacity.
        image.alpha = 1f - level.coerceIn(0, 10) * 0.03f
    }

    fun setTint(level: Int) {
        tint = level
        // Alpha is the level times 16, so level 10 gives 160 of 255; the stored level itself stays
        // unclamped.
        scrim.setBackgroundColor(ColorUtils.setAlphaComponent(tintColor, level.coerceIn(0, 10) * 16))
    }

    fun setTintColor(color: Int) {
        tintColor = color
        // Reapplies the current level so a new colour shows at the same strength.
        setTint(tint)
    }

    companion object {
        val DEFAULT = com.quanoro.tvsearch.R.drawable.solid_wallpaper_01
    }
}
