package unnamed

import android.view.View
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout

/**
 * A view that can draw itself as liquid glass. Components name the "is glass on" query in
 * several ways; each overrides one of them and the others follow it.
 */
interface LiquidGlassHost {
    fun setLiquidGlassEnabled(enabled: Boolean)

    fun isLiquidGlassEnabled(): Boolean = usesLiquidGlass()

    fun usesLiquidGlass(): Boolean = isLiquidGlassActive

    val isLiquidGlassActive: Boolean
        get() = isLiquidGlassReady

    val isLiquidGlassReady: Boolean
        get() = isLiquidGlassEnabled()

    companion object {
        /** The scene a view renders in: the view itself when it is one, else its nearest scene ancestor. */
        @JvmStatic
        fun findLayout(view: View?): LiquidSceneLayout? =
            view as? LiquidSceneLayout ?: view?.let(GlassGeometry::findSceneLayout)
    }
}
