package unnamed

import android.view.View
import android.view.ViewTreeObserver
import com.quanoro.tvsearch.R
import java.io.Closeable
import java.util.function.Consumer

/**
 * Liquid renderer of Android 13 and later: keeps a quarter-size capture of the layout's backdrop
 * (tag base_glass_backdrop) up to date for the glass surfaces drawn over it.
 */
class ShaderGlassRenderer(
    private val layout: View,
    private val capture: BackdropCapture,
    private val mode: DesignMode,
    private val listener: Consumer<RendererEvent>,
) : Closeable, ViewTreeObserver.OnPreDrawListener {
    private var capturedWidth = 0
    private var capturedHeight = 0

    init {
        layout.viewTreeObserver.addOnPreDrawListener(this)
    }

    override fun onPreDraw(): Boolean {
        if (layout.width != capturedWidth || layout.height != capturedHeight) {
            capturedWidth = layout.width
            capturedHeight = layout.height
            layout.setTag(R.id.base_glass_backdrop, capture.capture(4))
        }
        return true
    }

    override fun close() {
        layout.viewTreeObserver.removeOnPreDrawListener(this)
        layout.setTag(R.id.base_glass_backdrop, null)
        capture.release()
    }
}
