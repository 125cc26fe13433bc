/*
 * Offers column counts 2 to 5 as plural labels in a single-choice alert; choosing one writes it to
 * the view model's columns and closes the dialog.
 */
package unnamed

import android.app.Activity
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.dialog.DialogFactory

/** Picks how many columns the photo grids show. */
object MediaGroupingDialog {
    private val COLUMNS = intArrayOf(2, 3, 4, 5)

    @JvmStatic
    fun show(activity: Activity, viewModel: AlbumViewModel) {
        val labels = COLUMNS.map { activity.resources.getQuantityString(R.plurals.media_group_columns, it, it) }.toTypedArray()
        // The checked row is the index of the current count; a count outside 2 to 5 gives -1, so
        // no row starts checked.
        DialogFactory.alert(activity)
            .setTitle(R.string.media_group_title)
            .setSingleChoiceItems(labels, COLUMNS.indexOf(viewModel.columns.value as Int)) { dialog, which ->
                viewModel.columns.update(COLUMNS[which])
                dialog.dismiss()
            }
            .setNegativeButton(R.string.media_cancel, null)
            .show()
    }
}
