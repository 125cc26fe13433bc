package unnamed

import android.net.Uri
import org.chromium.ui.base.WindowAndroid

/** One navigator.share() call: what to share, the window it comes from and where the outcome goes. */
class WebShareParams(
    val window: WindowAndroid,
    val title: String?,
    val text: String?,
    val url: String?,
    val files: List<Uri>?,
    val mimeType: String?,
    val response: Response?,
) {
    /** The text and the URL, one line each. */
    fun shareText(): String? = listOfNotNull(text?.takeIf { it.isNotEmpty() }, url?.takeIf { it.isNotEmpty() })
        .joinToString("\n").ifEmpty { null }

    /** Where the outcome goes: [target] is a ShareOutcomeCallback. */
    class Response(val target: Any)
}
