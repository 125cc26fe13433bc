package unnamed

import com.torlelio.nextui.scroll.LazyContentView

/** The detail pane of the upgrade screen on large screens. */
class NextAppInfoDetailBinding(val root: LazyContentView)
