/*
 * Acts on the back and menu keys only when they are released, and claims their other events so
 * that each press acts once.
 */
package unnamed

import android.view.KeyEvent
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** The TV remote's back and menu keys in a tab. */
class RemoteKeyHandler(private val fragment: BrowserTabFragment) {
    fun onKeyEvent(event: KeyEvent): Boolean {
        // Events of back or menu that are not an up, such as the repeats of a held key, are
        // consumed without acting.
        if (event.action != KeyEvent.ACTION_UP) return event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_MENU
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> fragment.handleBackPressed()
            KeyEvent.KEYCODE_MENU -> fragment.showPageMenu()
            else -> return false
        }
        return true
    }
}
