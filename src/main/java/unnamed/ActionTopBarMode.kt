package unnamed

import com.quanoro.tvsearch.R

/** A top-level screen of the standalone app: the close icon leaves it. */
object ActionTopBarMode : TopBarMode(R.drawable.v2_ic_navigate_close)
