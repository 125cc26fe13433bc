package unnamed

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout
import java.util.function.Consumer

/** A layout waiting for the glass self test. */
class PendingGlassLayout(
    val layout: LiquidSceneLayout,
    val mode: DesignMode,
    val listener: Consumer<RendererEvent>,
)
