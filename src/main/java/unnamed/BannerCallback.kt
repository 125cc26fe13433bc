package unnamed

import android.view.View
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginsFragment

/** Shows the plugins page banner: with no ad to fill it, its container stays hidden. */
class BannerCallback(private val fragment: GameBoosterPluginsFragment, @Suppress("UNUSED_PARAMETER") kind: Int) : UiAction {
    override fun run() {
        fragment.view?.findViewById<View>(R.id.adviewLayout)?.visibility = View.GONE
    }
}
