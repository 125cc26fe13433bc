package com.torlelio.nextui.component

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.navigation.NavigationBarView
import com.quanoro.tvsearch.R

/**
 * Navigation rail whose items can drop their labels. With labels, each item's icon and label
 * block ([labelledContentHeight]) is centred in the item height.
 */
class NavigationRailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.navigationRailStyle,
) : com.google.android.material.navigationrail.NavigationRailView(context, attrs, defStyleAttr) {
    var labelledContentHeight = 0
        set(value) {
            if (field == value) return
            field = value
            centreItems()
        }

    var isIconOnly = false
        set(value) {
            if (field == value) return
            field = value
            labelVisibilityMode = if (value) NavigationBarView.LABEL_VISIBILITY_UNLABELED else NavigationBarView.LABEL_VISIBILITY_LABELED
            centreItems()
        }

    var labelMaxLines = 1
        @JvmName("changeLabelMaxLines") set(value) {
            if (field == value) return
            field = value
            setLabelMaxLines(value)
        }

    override fun setItemMinimumHeight(minHeight: Int) {
        super.setItemMinimumHeight(minHeight)
        centreItems()
    }

    private fun centreItems() {
        if (isIconOnly || labelledContentHeight <= 0) return
        val space = ((itemMinimumHeight - labelledContentHeight) / 2).coerceAtLeast(0)
        itemPaddingTop = space
        itemPaddingBottom = space
    }
}
