package unnamed

import android.view.View

/** The colour resource that [attr] names in this view's theme. */
fun View.getColorFromAttr(attr: Int): Int = ThemeAttributes.resolve(this, attr)
