package unnamed

import android.view.View

/** Puts a view back where its layout placed it, undoing an animation's offsets. */
object ViewCompat35 {
    @JvmStatic
    fun reset(view: View) {
        view.translationX = 0f
        view.translationY = 0f
        view.alpha = 1f
        view.scaleX = 1f
        view.scaleY = 1f
    }
}
