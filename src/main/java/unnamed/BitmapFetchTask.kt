package unnamed

import android.graphics.Bitmap
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The QR code of a Follow us link. */
class BitmapFetchTask(private val url: String, continuation: Continuation<*>?, kind: Int) : suspend (CoroutineScope) -> Bitmap {
    override suspend fun invoke(scope: CoroutineScope): Bitmap = InstallQrLoader.encode(url)
}
