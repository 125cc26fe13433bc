package unnamed

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout

/** The browser shell's glass scene: [enabled] while an overlay screen shows, [flag] for live glass (Android 12+). */
class SceneRenderer(private val scene: LiquidSceneLayout) {
    var enabled = false
    var flag = false

    fun apply() {
        scene.setContentBackdropEnabled(enabled)
        scene.setGlassEffectsEnabled(flag)
    }
}
