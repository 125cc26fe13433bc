/*
 * Applies the home page's title and font to the toolbar, and raises the app bar while the scroll
 * view is away from the top. The factory builds the object, apply sets it up, and release removes
 * the scroll listener that apply installed.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.search.SearchView
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.navigation.activity.BaseActivity

/** The phone and tablet home page's top bar: its title, and a shadow once the page scrolls under it. */
class CollapsingTopChrome private constructor(
    private val activity: BaseActivity,
    private val root: ViewGroup,
    private val scroll: View,
) : TopChrome {
    /**
     * This is null when the layout has no toolbar; the title and font steps then do nothing.
     */
    private val toolbar: androidx.appcompat.widget.Toolbar? = root.findViewById(R.id.toolbar)

    override fun apply(config: ChromeConfig) {
        toolbar?.title = config.title
        val font = config.fontRes
        // A font that fails to load yields null, and the toolbar's current typefaces are kept.
        if (font != null) runCatching { ResourcesCompat.getFont(activity, font) }.getOrNull()?.let { typeface ->
            (0 until (toolbar?.childCount ?: 0)).map { toolbar!!.getChildAt(it) }
                .filterIsInstance<android.widget.TextView>().forEach { it.typeface = typeface }
        }
        // The app bar is looked up on each scroll: y = 1 gives elevation 8, and back at y = 0 it
        // drops to 0. Calling apply again replaces the previous listener.
        scroll.setOnScrollChangeListener { _, _, y, _, _ -> root.findViewById<View>(R.id.appbar)?.elevation = if (y > 0) 8f else 0f }
    }

    override fun release() {
        // Clears the listener so the scroll view no longer holds a lambda that refers to root.
        scroll.setOnScrollChangeListener(null)
    }

    companion object {
        @JvmStatic
        fun create(
            activity: BaseActivity, root: ViewGroup, scroll: View, @Suppress("UNUSED_PARAMETER") bottomBar: View,
            @Suppress("UNUSED_PARAMETER") searchView: SearchView, @Suppress("UNUSED_PARAMETER") flags: Int,
        ): TopChrome = CollapsingTopChrome(activity, root, scroll)
    }
}
