package com.torlelio.superapp.shared.ui.v2.wallpaper

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/** One square tile of a wallpaper grid: the wallpaper's image, or the add-image entry's title, with a frame when chosen. */
class WallpaperTile(context: Context) : FrameLayout(context) {
    /** A wallpaper of a grid: a built-in drawable ([imageRes]) or a picked image ([uri]). */
    open class Item(
        val id: String,
        val imageRes: Int = 0,
        val uri: Uri? = null,
        val selected: Boolean = false,
        val deletable: Boolean = false,
    )

    val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    val title = TextView(context).apply { gravity = Gravity.CENTER }
    private val frame = GradientDrawable()

    init {
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(title, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        foreground = frame
        isFocusable = true
        isClickable = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = super.onMeasure(widthMeasureSpec, widthMeasureSpec)

    /** Shows [item]'s image; [chosen] draws the frame. */
    fun show(item: Item, chosen: Boolean) {
        title.text = null
        image.background = null
        if (item.uri != null) image.setImageDrawable(load(context, item.uri)) else image.setImageResource(item.imageRes)
        contentDescription = item.id
        showChosen(chosen)
    }

    /** The add-image entry: [text] on a plain tile. */
    fun showEntry(text: String) {
        image.setImageDrawable(null)
        image.setBackgroundColor(Color.DKGRAY)
        title.text = text
        title.setTextColor(Color.WHITE)
        contentDescription = text
        showChosen(false)
    }

    private fun showChosen(chosen: Boolean) {
        isSelected = chosen
        frame.setStroke(if (chosen) (3 * resources.displayMetrics.density).toInt() else 0, Color.rgb(0x3D, 0x8B, 0xFF))
    }

    companion object {
        /** A picked image, or null when it cannot be read (its read grant ends with the picking session). */
        @JvmStatic
        fun load(context: Context, uri: Uri): Drawable? =
            runCatching { context.contentResolver.openInputStream(uri)?.use { Drawable.createFromStream(it, uri.toString()) } }.getOrNull()
    }
}
