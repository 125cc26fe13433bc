/*
 * Invalidates the layout on every scroll change anywhere in its view tree, so the glass is redrawn
 * throughout a scroll.
 */
package unnamed

import android.view.View
import android.view.ViewTreeObserver
import java.io.Closeable
import java.util.function.Consumer

/** Liquid renderer before Android 13: redraws the layout's glass as its content scrolls. */
class LegacyGlassRenderer(
    private val layout: View,
    private val mode: DesignMode,
    private val listener: Consumer<RendererEvent>,
) : Closeable, ViewTreeObserver.OnScrollChangedListener {
    init {
        layout.viewTreeObserver.addOnScrollChangedListener(this)
    }

    override fun onScrollChanged() = layout.invalidate()

    /**
     * close detaches the listener; until it is called, the tree observer keeps a reference to this
     * renderer.
     */
    override fun close() {
        layout.viewTreeObserver.removeOnScrollChangedListener(this)
    }
}
