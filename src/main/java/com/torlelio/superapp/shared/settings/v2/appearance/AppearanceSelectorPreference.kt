/*
 * Shows a row of appearance options as a horizontal RecyclerView inside one preference and passes
 * a tapped option to selectionListener. Each onBindViewHolder call re-enables the row, sets up the
 * list, submits items and jumps to the selected option on the first non-empty bind or when the
 * bound RecyclerView instance changes. scrollPending stays set from scrollToSelectedWhenReady
 * until onScrolled clears it, so a bind that happens in between repeats the request on the new
 * list view.
 */
package com.torlelio.superapp.shared.settings.v2.appearance

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import unnamed.AppearanceItem
import unnamed.RecyclerAdapter
import unnamed.ScrollRunnable
import unnamed.ViewTreeOwnerHelper

class AppearanceSelectorPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : Preference(context, attrs), ScrollRunnable.Owner {

    /**
     * Created once per preference and kept across binds; a tap is dropped when selectionListener
     * is null.
     */
    val adapter = RecyclerAdapter { option ->
        selectionListener?.invoke(option)
    }
    /**
     * Last bound list, compared by identity in onBindViewHolder to detect a recreated view.
     */
    var recyclerView: RecyclerView? = null
    var items: List<AppearanceItem> = emptyList()
    /**
     * Set after the first jump with non-empty items and never reset here.
     */
    var initialScrollDone = false
    var scrollPending = false

    var selectionListener: ((AppearanceItem) -> Unit)? = null

    init {
        layoutResource = R.layout.v2_preference_appearance_selector
        // Not selectable, so the row itself takes no clicks, only the items in its list; not
        // persistent, so nothing is stored for it.
        isSelectable = false
        isPersistent = false
    }

    fun scrollToSelectedWhenReady() {
        // Set before the null check so a later bind can retry when no list is bound yet.
        scrollPending = true
        val rv = recyclerView ?: return
        // Falls back to 0 when nothing is selected: for items [A, B*, C] the position is 1; with
        // none selected it is 0.
        val position = items.indexOfFirst { it.isSelected }.takeIf { it >= 0 } ?: 0
        if (rv.findViewHolderForAdapterPosition(position) == null) {
            rv.scrollToPosition(position)
        }
        ViewTreeOwnerHelper.attach(rv, ScrollRunnable(rv, rv, position, this, 1))
    }

    fun scrollToSelectedNow() {
        val rv = recyclerView ?: return
        // Unlike scrollToSelectedWhenReady, this does nothing when no item is selected and leaves
        // scrollPending untouched.
        val position = items.indexOfFirst { it.isSelected }.takeIf { it >= 0 } ?: return
        rv.scrollToPosition(position)
    }

    /** The posted scroll has reached the selected option. */
    override fun onScrolled(kind: Int) {
        scrollPending = false
    }

    /**
     * Made public so the fragment can call it after replacing items.
     */
    public override fun notifyChanged() = super.notifyChanged()

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val itemView = holder.itemView
        // Forces the row and every descendant to be enabled and opaque after super may have shown
        // a disabled state.
        itemView.isEnabled = true
        itemView.alpha = 1f
        if (itemView is ViewGroup) {
            for (i in 0 until itemView.childCount) {
                itemView.getChildAt(i).enableRecursively()
            }
        }

        val rv = holder.findViewById(R.id.appearance_selector_list) as? RecyclerView ?: return
        // Must be read before recyclerView is reassigned below.
        val recyclerViewChanged = recyclerView !== rv
        rv.isEnabled = true
        rv.alpha = 1f
        rv.isNestedScrollingEnabled = false
        rv.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        rv.isHorizontalFadingEdgeEnabled = true
        rv.setFadingEdgeLength(
            (FADING_EDGE_LENGTH_DP * context.resources.displayMetrics.density).toInt(),
        )
        // A layout manager is created only when missing, so a reused view keeps its own.
        if (rv.layoutManager == null) {
            rv.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false,
            )
        }
        rv.setPaddingRelative(0, rv.paddingTop, 0, rv.paddingBottom)
        // Set only when different, so the list is not reattached to the same adapter on every
        // bind.
        if (rv.adapter !== adapter) {
            rv.adapter = adapter
        }
        rv.itemAnimator = null
        recyclerView = rv
        adapter.submitItems(items)
        // Jump to the selected entry on the first bind and whenever the list view was recreated.
        if ((recyclerViewChanged || !initialScrollDone) && items.isNotEmpty()) {
            scrollToSelectedNow()
            initialScrollDone = true
        }
        // Repeats a scroll that was requested but not yet confirmed by onScrolled.
        if (scrollPending) {
            scrollToSelectedWhenReady()
        }
    }

    companion object {
        private const val FADING_EDGE_LENGTH_DP = 32f

        @JvmStatic
        fun View.enableRecursively() {
            alpha = 1f
            isEnabled = true
            if (this is ViewGroup) {
                for (i in 0 until childCount) {
                    getChildAt(i).enableRecursively()
                }
            }
        }
    }
}
