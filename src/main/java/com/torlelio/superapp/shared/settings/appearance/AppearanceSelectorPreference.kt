/*
 * A settings row that hosts a horizontal RecyclerView of palette items and keeps the selection in
 * view. updateItems stores a new list, and each bind pushes that list into the list view and
 * remembers the list view. Scrolling works in two ways: an instant jump on first bind or on a new
 * list, and a smooth centering after a selection. pendingScroll keeps a centering request alive
 * across binds until a laid-out item can be measured.
 */
package com.torlelio.superapp.shared.settings.appearance

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import unnamed.AppearanceAdapter
import unnamed.PaletteItem

class AppearanceSelectorPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : Preference(context, attrs) {

    /**
     * The row is neither selectable nor persistent, so the Preference stores no value and the row
     * itself takes no clicks.
     */
    init {
        layoutResource = R.layout.preference_appearance_selector
        isSelectable = false
        isPersistent = false
    }

    /** 主题切换回调。 */
    var onSelectionListener: (() -> Unit)? = null

    /**
     * On a selection it marks a scroll as pending, calls the class's onSelectionListener property
     * and then centers the item.
     */
    private val adapter = AppearanceAdapter(
    onSelectionListener = {
    pendingScroll = true
    onSelectionListener?.invoke()
    requestScrollToSelected()
    },
)
    private var items: List<PaletteItem> = emptyList()
    private var recyclerView: RecyclerView? = null
    /**
     * Set after the first instant jump with a non-empty list; nothing in this class resets it.
     */
    private var scrolledToSelection = false
    /**
     * Stays true until a centering has measured its target in doOnPreDraw.
     */
    private var pendingScroll = false

    /** 切换后将选中项滚入可见区域中间。 */
    fun requestScrollToSelected() {
        pendingScroll = true
        val recyclerView = recyclerView ?: return
        // Falls back to index 0 when nothing is selected. For example, with the second of three
        // items selected, this gives 1.
        val selectedIndex = items.indexOfFirst { it.selected }.takeIf { it >= 0 } ?: 0
        // If the item has no view yet, a jump creates one so the pre-draw pass can measure it.
        if (recyclerView.findViewHolderForAdapterPosition(selectedIndex) == null) {
            recyclerView.scrollToPosition(selectedIndex)
        }
        recyclerView.doOnPreDraw {
            val target = recyclerView.findViewHolderForAdapterPosition(selectedIndex)
                ?.itemView ?: run {
                recyclerView.scrollToPosition(selectedIndex)
                return@doOnPreDraw
            }
            // Example: target left 400 and width 200 give a center of 500. A list width of 600
            // gives a center of 300, so it scrolls right by 200.
            val delta = (target.left + target.width / 2) - recyclerView.width / 2
            if (delta != 0) recyclerView.smoothScrollBy(delta, 0)
            pendingScroll = false
        }
    }

    /** 无平滑地定位到选中项。 */
    fun scrollToSelected() {
        val recyclerView = recyclerView ?: return
        // Unlike the centering path, this does nothing when no item is selected.
        val selectedIndex = items.indexOfFirst { it.selected }.takeIf { it >= 0 } ?: return
        recyclerView.scrollToPosition(selectedIndex)
    }

    fun updateItems(newItems: List<PaletteItem>) {
        // Lists that compare equal with == cause no resubmit and no rebind.
        if (items == newItems) {
            return
        }
        items = newItems
        adapter.submitList(newItems)
        if (recyclerView != null) {
            scrollToSelected()
        }
        // Asks the preference screen to rebind this row, so onBindViewHolder pushes the list
        // again.
        notifyChanged()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Sets every view in the row back to enabled and full opacity, overriding any disabled
        // look left by the base bind.
        holder.itemView.enableViewTree()
        val recyclerView = holder.findViewById(
            R.id.appearance_selector_list,
        ) as? RecyclerView ?: return
        // True on the first bind or when a different holder's list arrives, which forces a fresh
        // instant jump.
        val needsAttach = this.recyclerView !== recyclerView
        this.recyclerView = recyclerView

        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }

        if (recyclerView.adapter !== adapter) {
            recyclerView.adapter = adapter
        }
        recyclerView.itemAnimator = null
        recyclerView.isEnabled = true
        recyclerView.alpha = 1f
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        recyclerView.isHorizontalFadingEdgeEnabled = true
        // 32 dp turned into pixels: at density 2.0 the fade length is 64 px.
        recyclerView.setFadingEdgeLength(
            (context.resources.displayMetrics.density * 32).toInt(),
        )

        adapter.submitList(items)
        // Jumps at most once per list view, and only after items exist.
        if ((needsAttach || !scrolledToSelection) && items.isNotEmpty()) {
            scrollToSelected()
            scrolledToSelection = true
        }
        // Retries a centering that could not finish earlier because no list view or item view was
        // ready.
        if (pendingScroll) {
            requestScrollToSelected()
        }
    }

    private companion object {
        fun View.enableViewTree() {
            isEnabled = true
            alpha = 1f
            if (this is ViewGroup) {
                for (i in 0 until childCount) {
                    getChildAt(i).enableViewTree()
                }
            }
        }
    }
}
