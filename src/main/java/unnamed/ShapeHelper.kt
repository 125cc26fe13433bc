package unnamed

import android.content.res.ColorStateList
import android.view.View

/** Keeps an image view's tint on the colour of its current state, cross-fading between states. */
class ShapeHelper(view: View, tint: ColorStateList?, apply: (Int) -> Unit) : TextColorTinter(view, tint, apply) {
    fun attach() = refresh()

    fun detach() = release()

    fun setTintList(tint: ColorStateList?) = applyColors(tint)
}
