/*
 * Finishes the browser tab's activity when its dialog is cancelled, by back or an outside touch;
 * flags is never read.
 */
package unnamed

import android.content.DialogInterface
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

class DialogCancelListener(private val fragment: BrowserTabFragment, @Suppress("UNUSED_PARAMETER") flags: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        fragment.activity?.finish()
    }
}
