/*
 * When the dialog shows, its sheet jumps to fully expanded, and skipCollapsed makes a downward
 * drag hide it instead of stopping half open.
 */
package unnamed

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/** Opens a sheet fully expanded when it shows. */
class BottomSheetShowListener(private val dialog: BottomSheetDialog, kind: Byte) : DialogInterface.OnShowListener {
    override fun onShow(shown: DialogInterface) {
        dialog.behavior.skipCollapsed = true
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
