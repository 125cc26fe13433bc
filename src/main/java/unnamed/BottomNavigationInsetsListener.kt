package unnamed

import android.view.View
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.internal.ViewUtils

/** Pads a bottom navigation bar clear of the system bars at the bottom and on its sides. */
class BottomNavigationInsetsListener : ViewUtils.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat, initialPadding: ViewUtils.RelativePadding): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val rtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
        initialPadding.bottom += bars.bottom
        initialPadding.start += if (rtl) bars.right else bars.left
        initialPadding.end += if (rtl) bars.left else bars.right
        initialPadding.applyToView(view)
        return insets
    }
}
