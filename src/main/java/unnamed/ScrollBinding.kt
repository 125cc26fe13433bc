/*
 * Holds a LazyContentView as the root of a bound layout.
 */
package unnamed

import com.torlelio.nextui.scroll.LazyContentView

class ScrollBinding(val root: LazyContentView)
