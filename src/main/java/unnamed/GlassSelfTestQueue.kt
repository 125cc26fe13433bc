package unnamed

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.Consumer

/** Layouts that wait for the one background glass self test. */
object GlassSelfTestQueue {
    @JvmStatic
    val pending = CopyOnWriteArrayList<PendingGlassLayout>()

    @JvmStatic
    val started = AtomicBoolean(false)

    /** Draws [layout] in the neutral design and reports the fallback. */
    @JvmStatic
    fun applyFallback(layout: LiquidSceneLayout, mode: DesignMode, listener: Consumer<RendererEvent>) {
        layout.setDesignMode(DesignMode.V1_NEUTRAL)
        listener.accept(RendererEvent(mode, RendererStatus.FALLBACK, "self_test_failed"))
    }
}
