package unnamed

import android.os.Build
import android.view.Window

/** Applies a blur style to a dialog backdrop, falling back to a nearly opaque panel when cross-window blur is off. */
class BackgroundBlurAction(private val backdrop: BlurBackgroundDrawable) {
    fun apply(window: Window, style: BlurState.Style, blurEnabled: Boolean) {
        backdrop.blurRadius = if (blurEnabled) style.blurRadius else 0
        backdrop.targetAlpha = if (blurEnabled) style.alpha else OPAQUE_ALPHA
        backdrop.alpha = backdrop.targetAlpha
        if (Build.VERSION.SDK_INT >= 31) window.setBackgroundBlurRadius(backdrop.blurRadius)
    }

    companion object {
        const val OPAQUE_ALPHA = 0xF5
    }
}
