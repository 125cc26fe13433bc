package unnamed

import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.torlelio.superapp.product.videoplayer.v2.player.VideoPlayerFragment

/** The player page's callbacks: a picked subtitle file is loaded, new window insets pad the bars. */
class PlayerCallbacks(private val fragment: VideoPlayerFragment) : ActivityResultCallback<Uri?>, OnApplyWindowInsetsListener {
    override fun onActivityResult(result: Uri?) {
        result?.let(fragment.viewModel::loadSubtitle)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        fragment.applyWindowInsets(insets)
        return insets
    }
}
