package unnamed

import com.torlelio.nextui.scroll.LazyContentView

/** Prepares a sheet's content view before its content is added. */
object ContentViewSetup {
    fun prepare(view: LazyContentView, fill: Boolean) {
        view.isFillViewport = fill
    }
}
