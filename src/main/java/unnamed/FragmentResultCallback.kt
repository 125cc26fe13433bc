package unnamed

import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import com.torlelio.superapp.product.gallery.v2.tv.MediaCenterHomeFragment

/** A picked media source (kind 19) stays readable and the library is read again. */
class FragmentResultCallback(private val fragment: MediaCenterHomeFragment, @Suppress("UNUSED_PARAMETER") kind: Int) : ActivityResultCallback<Uri?> {
    override fun onActivityResult(result: Uri?) {
        val uri = result ?: return
        fragment.requireContext().contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        fragment.viewModel.reload(true)
    }
}
