package unnamed

import com.quanoro.tvsearch.R

/** A screen below the tabs: the back arrow returns to them. */
object SearchTopBarMode : TopBarMode(R.drawable.common_ic_nav_back)
