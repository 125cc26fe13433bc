package unnamed

import android.view.View

/** The custom tab's bottom bar while a page shows; released with the screen. */
class BottomNavState(private val bar: View) {
    fun release() {
        bar.setOnClickListener(null)
    }
}
