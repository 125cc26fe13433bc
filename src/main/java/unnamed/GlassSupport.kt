package unnamed

import android.os.Build
import android.view.View

/** Why a layout cannot render liquid glass, or null when it can. */
object GlassSupport {
    @JvmStatic
    fun unsupportedReason(layout: View): String? = when {
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S -> "api_level"
        LiquidHolder.glassUnsupported -> "glass_unsupported"
        else -> null
    }
}
