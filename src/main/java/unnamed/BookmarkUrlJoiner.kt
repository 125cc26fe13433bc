package unnamed

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton

/** Bookmark export snapshot and the focus look of sheet buttons. */
object BookmarkUrlJoiner {
    private const val FOCUS_SCALE = 1.06f

    /** A copy of the bookmarks, so a later edit of the list does not change what is exported. */
    @JvmStatic
    fun <T> join(bookmarks: Iterable<T>): List<T> = bookmarks.toList()

    /** Focused views grow a little and rise, so the D-pad focus can be seen. */
    @JvmStatic
    fun enableFocusGlow(view: View) {
        view.isFocusable = true
        val previous = view.onFocusChangeListener
        view.setOnFocusChangeListener { v, hasFocus ->
            previous?.onFocusChange(v, hasFocus)
            val scale = if (hasFocus) FOCUS_SCALE else 1f
            v.animate().scaleX(scale).scaleY(scale).translationZ(if (hasFocus) v.resources.displayMetrics.density * 6 else 0f)
                .setDuration(120).start()
        }
    }

    /** Focus look, plus text and icon in black or white, whichever reads better on the button's tint. */
    @JvmStatic
    fun applyStyle(button: TextView) {
        enableFocusGlow(button)
        val background = button.backgroundTintList?.defaultColor ?: return
        val onColor = if (ColorUtils.contrastRatio(Color.WHITE, background) >= ColorUtils.contrastRatio(Color.BLACK, background)) Color.WHITE else Color.BLACK
        button.setTextColor(onColor)
        if (button is MaterialButton) button.iconTint = ColorStateList.valueOf(onColor)
    }
}
