package unnamed

import com.quanoro.tvsearch.R

/** The back arrow of a page opened inside a product (an album, a search). */
object IconBack : NavIconState {
    override val resId: Int get() = R.drawable.common_ic_nav_back
}
