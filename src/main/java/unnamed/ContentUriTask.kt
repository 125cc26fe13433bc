/*
 * Parses the string into a Uri, gets the content resolver on the calling context, then opens and
 * decodes the image on the IO dispatcher. Back on the caller's context, it shows the bitmap in the
 * preview or shows a snackbar.
 */
package unnamed

import android.graphics.BitmapFactory
import android.net.Uri
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.appearance.WallpaperSettingsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads the chosen picked image off the main thread for the Wallpaper page's preview; an unreadable one is reported. */
class ContentUriTask(
    private val fragment: WallpaperSettingsFragment,
    private val uri: String,
    continuation: Continuation<*>?,
    kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val resolver = fragment.requireContext().contentResolver
        val bitmap = withContext(Dispatchers.IO) {
            // An exception from opening or decoding, a null stream and an undecodable image all
            // end as null, so each of them leads to the snackbar.
            runCatching { resolver.openInputStream(Uri.parse(uri))?.use(BitmapFactory::decodeStream) }.getOrNull()
        }
        if (bitmap != null) fragment.previewView?.showBitmap(bitmap)
        else fragment.showSnackbar(fragment.getString(R.string.wallpaper_image_unreadable))
    }
}
