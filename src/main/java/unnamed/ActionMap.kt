package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import com.google.android.material.theme.overlay.MaterialThemeOverlay

/** Screen launches through a host controller, saved-state trimming and themed view contexts. */
object ActionMap {
    @JvmStatic
    fun navigate(controller: ScreenController, intent: Intent, options: Bundle?) =
        controller.navigate(intent, options)

    /** Screens that rebuild their views from their own saved keys drop the view hierarchy state. */
    @JvmStatic
    fun sanitize(outState: Bundle) = outState.remove("android:viewHierarchyState")

    @JvmStatic
    fun apply(outState: Bundle) = sanitize(outState)

    @JvmStatic
    fun wrap(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): Context =
        MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes)
}
