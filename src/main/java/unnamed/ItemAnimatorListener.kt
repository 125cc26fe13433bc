package unnamed

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager

/** Fits the grid's columns to its width: tiles at least 96 dp wide, never fewer than three columns. */
class ItemAnimatorListener(private val layoutManager: GridLayoutManager, private val density: Float) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
        val width = r - l - v.paddingLeft - v.paddingRight
        val spans = maxOf(3, (width / (96 * density)).toInt())
        if (width > 0 && spans != layoutManager.spanCount) v.post { layoutManager.spanCount = spans }
    }
}
