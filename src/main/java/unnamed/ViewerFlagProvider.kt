package unnamed

import android.content.Intent
import android.content.pm.PackageManager
import com.torlelio.superapp.product.gallery.v2.viewer.PhotoViewerFragment

/** The viewer's lazy flags: kind 0 a television, kind 1 an app on the device edits photos. */
class ViewerFlagProvider(private val fragment: PhotoViewerFragment, private val kind: Byte) : () -> Any {
    override fun invoke(): Any {
        val packageManager = fragment.requireContext().packageManager
        return if (kind.toInt() == 0) {
            packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
        } else {
            packageManager.queryIntentActivities(Intent(Intent.ACTION_EDIT).setType("image/*"), 0).isNotEmpty()
        }
    }
}
