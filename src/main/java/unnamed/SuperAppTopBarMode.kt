package unnamed

import com.quanoro.tvsearch.R

/** A top-level screen inside the hub: the back arrow returns to the hub. */
object SuperAppTopBarMode : TopBarMode(R.drawable.common_ic_nav_back)
