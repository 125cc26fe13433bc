package unnamed

import android.content.DialogInterface
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** The close button of the engine-unavailable dialog: the browser closes. */
class DialogButtonListener(private val fragment: BrowserTabFragment, @Suppress("UNUSED_PARAMETER") flags: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        fragment.activity?.finish()
    }
}
