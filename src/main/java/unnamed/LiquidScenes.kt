package unnamed

import android.view.View
import android.view.ViewGroup
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout

/** The liquid-glass scenes of the app: the registry that keeps them in step with the glass settings, and lookup. */
object LiquidScenes {
    @JvmStatic
    fun current(): DarkModeHelper = DarkModeHelper.getInstance()

    /** The scene at or below [root], found depth first, or null. */
    @JvmStatic
    fun find(root: View): LiquidSceneLayout? {
        if (root is LiquidSceneLayout) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                find(root.getChildAt(i))?.let { return it }
            }
        }
        return null
    }
}
