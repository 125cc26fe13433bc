/*
 * Shows a bitmap, a Follow us link's QR code, alone in an OK dialog on the fragment's context when
 * invoked.
 */
package unnamed

import android.graphics.Bitmap
import android.widget.ImageView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.torlelio.superapp.shared.settings.v2.screen.general.FollowUsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Shows a Follow us link's QR code in a dialog. */
class BitmapApplyTask(
    private val fragment: FollowUsFragment,
    private val bitmap: Bitmap,
    continuation: Continuation<*>?,
    kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // requireContext throws if the fragment is no longer attached when the task runs.
        val context = fragment.requireContext()
        // The OK button has no listener, so pressing it only closes the dialog.
        MaterialAlertDialogBuilder(context)
            .setView(ImageView(context).apply { setImageBitmap(bitmap) })
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
