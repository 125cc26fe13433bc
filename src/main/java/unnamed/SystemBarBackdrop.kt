package unnamed

import android.graphics.Color
import android.view.Window
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout

object SystemBarBackdrop {
    /** The system bars turn see-through, so the scene shows under them. */
    @JvmStatic
    fun attach(window: Window, @Suppress("UNUSED_PARAMETER") scene: LiquidSceneLayout, @Suppress("UNUSED_PARAMETER") host: LiquidSceneLayout) {
        @Suppress("DEPRECATION")
        window.statusBarColor = Color.TRANSPARENT
        @Suppress("DEPRECATION")
        window.navigationBarColor = Color.TRANSPARENT
    }
}
