/*
 * Checks that LazyContentView turns a vertical column into adapter items, one per plain child and
 * one per child of a LazyGroupLayout. It also checks that hiding the group collapses its items to
 * zero height.
 */
package com.torlelio.nextui.scroll

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.quanoro.tvsearch.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ContentItemView

@RunWith(RobolectricTestRunner::class)
class LazyContentViewTest {
    @Test
    fun aPlainColumnBecomesOneItemPerChildAndAHiddenGroupCollapsesItsItems() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.Theme_App) }
        fun text(label: String) = TextView(activity).apply {
            text = label
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60)
        }
        val group = LazyGroupLayout(activity).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(text("b1"))
            addView(text("b2"))
        }
        val column = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(text("a"))
            addView(group)
            addView(text("c"))
        }
        // a, b1, b2 and c give 4 items, because the group contributes its two children rather than
        // itself.
        val content = LazyContentView(activity).apply { setContentColumn(column) }
        activity.setContentView(content)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(4, content.adapter!!.itemCount)
        // addContentView appends d as a fifth item.
        content.addContentView(text("d"))
        assertEquals(5, content.adapter!!.itemCount)

        group.visibility = View.GONE
        // The idle lets the visibility change reach the item views before their heights are read.
        shadowOf(Looper.getMainLooper()).idle()
        val heights = (0 until content.childCount).map { (content.getChildAt(it) as ContentItemView).height }
        // In the order a, b1, b2, c, d, the two items of the GONE group are 0 tall and the rest
        // keep their 60.
        assertEquals(listOf(60, 0, 0, 60, 60), heights)
    }
}
