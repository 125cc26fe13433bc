package unnamed

import androidx.appcompat.app.AlertDialog

/** Posted after a choice dialog shows: brings its first checked row into view. */
class DialogPostRunnable(private val dialog: AlertDialog, id: Int) : Runnable {
    override fun run() {
        val list = dialog.listView ?: return
        val checked = list.checkedItemPositions ?: return
        for (i in 0 until checked.size()) {
            if (checked.valueAt(i)) {
                list.setSelection(checked.keyAt(i))
                return
            }
        }
    }
}
