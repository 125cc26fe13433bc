/*
 * Turns a tap in a file's action menu into its action. The label at the tapped position is matched
 * by its text against the nine known labels, and the action at that same index runs.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import com.quanoro.tvsearch.R

/** A file's menu: the picked label runs its action (the labels shown depend on the file). */
class ActionDialogListener(
    private val labels: List<String>,
    private val context: Context,
    private val actions: FileActionSet,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Matching by text lets the menu show any subset of labels. A tap past the end of labels
        // gives null, which matches nothing.
        val index = LABELS.map(context::getString).indexOf(labels.getOrNull(which))
        // actions.actions must follow LABELS' order. For example, the delete label (index 5) runs
        // actions.actions[5].
        if (index >= 0) actions.actions[index]()
    }

    private companion object {
        val LABELS = listOf(
            R.string.filemanager_action_open, R.string.filemanager_action_select, R.string.filemanager_action_rename,
            R.string.filemanager_action_copy, R.string.filemanager_action_move, R.string.filemanager_action_delete,
            R.string.filemanager_action_zip, R.string.action_share, R.string.filemanager_action_unzip,
        )
    }
}
