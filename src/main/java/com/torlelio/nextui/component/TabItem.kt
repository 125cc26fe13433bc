/*
 * Reads a label, an icon and a custom layout id from styled attributes once, at construction, into
 * read-only properties.
 */
package com.torlelio.nextui.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.LayoutRes
import unnamed.DrawableResolver
import unnamed.TabItemStyleables

class TabItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {
    val label: CharSequence?
    val icon: Drawable?
    @get:LayoutRes val customLayoutId: Int

    init {
        val array = context.obtainStyledAttributes(attrs, TabItemStyleables.ATTRS)
        label = array.getText(2)
        // Index 0 is the icon: a resource id goes through DrawableResolver.load, and any other
        // value falls back to getDrawable; a missing attribute gives 0 and so the fallback.
        val resId = if (array.hasValue(0)) array.getResourceId(0, 0) else 0
        icon = if (resId != 0) DrawableResolver.load(context, resId) else array.getDrawable(0)
        customLayoutId = array.getResourceId(1, 0)
        // The typed array must be recycled after the last read.
        array.recycle()
    }
}
