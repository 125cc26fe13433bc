package unnamed

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout
import java.util.Collections
import java.util.WeakHashMap

/** The liquid glass scenes the sheets put up, while they live. */
class GlassSceneRegistry private constructor() {
    val scenes: MutableSet<LiquidSceneLayout> = Collections.newSetFromMap(WeakHashMap())

    fun register(scene: LiquidSceneLayout) {
        scenes += scene
    }

    companion object {
        private val instance = GlassSceneRegistry()

        @JvmStatic
        fun getInstance(): GlassSceneRegistry = instance
    }
}
