package unnamed

import android.graphics.Bitmap
import android.view.PixelCopy

/** Completes a snapshot when its pixel copy finishes, or withdraws it when the copy fails. */
class SnapshotCopy(private val snapshot: Snapshot, private val bitmap: Bitmap) : PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(copyResult: Int) {
        if (copyResult == PixelCopy.SUCCESS) {
            snapshot.bitmap = bitmap
        } else if (SnapshotHolder.pending === snapshot) {
            SnapshotHolder.pending = null
        }
    }
}
