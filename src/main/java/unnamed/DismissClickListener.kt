/*
 * Closes the dialog whichever button was pressed; flags is never read.
 */
package unnamed

import android.content.DialogInterface

class DismissClickListener(@Suppress("UNUSED_PARAMETER") flags: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
