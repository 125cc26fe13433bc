package unnamed

import android.graphics.Color
import android.graphics.Rect
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout

object GlassBackdrops {
    /** A backdrop of one plain colour: its luminance everywhere, known exactly. */
    @JvmStatic
    fun fromColor(@Suppress("UNUSED_PARAMETER") scene: LiquidSceneLayout, color: Int): BackdropSource = object : BackdropSource {
        override fun sampleLuminance(region: Rect): Float = Color.luminance(color)

        override fun isExact() = true
    }
}
