package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.color.MaterialColors

/**
 * Draws the user's attention to settings rows: [highlight] tints the rows of the given
 * preferences until released; [create] starts a list helper for the given entries.
 */
object ContrastController {
    /** Tints the rows of [preferences] in [fragment]'s list; null when there is none to show. */
    @JvmStatic
    fun highlight(fragment: PreferenceFragmentCompat, preferences: List<Preference>): CallbackHolder? {
        if (preferences.isEmpty()) return null
        val list = fragment.listView ?: return null
        val callback = list.adapter as? PreferenceGroup.PreferencePositionCallback ?: return null
        val positions = preferences.map { callback.getPreferenceAdapterPosition(it) }.filter { it >= 0 }.sorted()
        if (positions.isEmpty()) return null
        val tint = Paint().apply {
            color = MaterialColors.getColor(list, com.google.android.material.R.attr.colorPrimaryContainer)
            alpha = 90
        }
        val radius = list.resources.displayMetrics.density * 12
        val decoration = object : RecyclerView.ItemDecoration() {
            private val bounds = RectF()
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                for (i in 0 until parent.childCount) {
                    val child = parent.getChildAt(i)
                    if (parent.getChildAdapterPosition(child) in positions) {
                        bounds.set(child.left.toFloat(), child.top.toFloat(), child.right.toFloat(), child.bottom.toFloat())
                        c.drawRoundRect(bounds, radius, radius, tint)
                    }
                }
            }
        }
        list.addItemDecoration(decoration)
        return CallbackHolder(list, RecyclerAdapter(list, positions), list, null) { list.removeItemDecoration(decoration) }
    }

    /** A list helper for [entries]; null when there are none. */
    @JvmStatic
    fun create(fragment: PreferenceFragmentCompat, entries: List<Any>): CallbackHolder? {
        if (entries.isEmpty()) return null
        val holder = highlight(fragment, entries.filterIsInstance<Preference>()) ?: return null
        return CallbackHolder(holder.recyclerView, holder.adapter, holder.listView, ListController(holder.adapter as RecyclerAdapter), holder::release)
    }
}
