package unnamed

import android.view.View
import android.view.Window
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/** The frame of a sound wave sheet: its buttons lift over the content once it scrolls under the top bar. */
class SheetChrome(
    val fragment: Fragment,
    val binding: V2SheetSoundwaveFrameBinding,
    val windowProvider: () -> Window?,
    val alphaProvider: () -> Float,
) {
    var glassApplied = false
    private val buttons = mutableListOf<View>()
    private var scrollView: RecyclerView? = null

    fun bindScrollView(view: RecyclerView) {
        scrollView = view
    }

    fun registerButton(button: View) {
        buttons += button
        onScrolled()
    }

    fun onScrolled() {
        val lifted = scrollView?.canScrollVertically(-1) == true
        val lift = fragment.resources.displayMetrics.density * 4
        buttons.forEach { it.translationZ = if (lifted) lift else 0f }
    }

    companion object {
        /** The content scrolls under the top bar instead of stopping at its padding. */
        @JvmStatic
        fun prepareScrollView(view: RecyclerView) = ClipHelper.setScrollClipEnabled(view, false)
    }
}
