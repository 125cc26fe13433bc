package unnamed

import android.view.View

/** Slides the docked toolbar out of view while the page scrolls down, and back in when it scrolls up. */
class ToolbarScrollBehavior(val topView: View, val bottomView: View, val engine: EngineSurface) {
    private var offset = 0f
    private var range = 0

    fun setOffset(value: Float) {
        offset = value.coerceIn(0f, range.toFloat())
        bottomView.translationY = offset
    }

    /** The toolbar's height, the distance it slides. */
    fun measure() {
        range = bottomView.height
        setOffset(offset)
    }

    fun onScrolled(dy: Int) = setOffset(offset + dy)
}
