package unnamed

import android.view.View
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** A long press on the page opens the link or image menu for what is under it. */
class EngineLongClickListener(private val fragment: BrowserTabFragment, private val engine: EngineSurface, @Suppress("UNUSED_PARAMETER") flags: Int) :
    View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        fragment.launchInViewScope {
            engine.hitTest()?.let { LinkMenu.show(fragment, it) }
        }
        return false
    }
}
