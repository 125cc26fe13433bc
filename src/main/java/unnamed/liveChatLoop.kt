package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.nexechgold.v2.chat.LiveChatFragment
import kotlinx.coroutines.CoroutineScope

/**
 * Work of the live-chat screen while its view lives: draws the chat link as a QR code for a phone
 * and lets the chat button open the link on this device.
 */
@Suppress("UNUSED_PARAMETER")
fun liveChatLoop(fragment: LiveChatFragment, continuation: Any?, kind: Byte): suspend CoroutineScope.() -> Unit = {
    val binding = fragment.binding
    if (binding != null) {
        val link = Uri.parse(fragment.getString(R.string.gold_live_chat_url))
        binding.button?.setOnClickListener {
            try {
                fragment.startActivity(Intent(Intent.ACTION_VIEW, link))
            } catch (e: ActivityNotFoundException) {
                Logger.warn("No app opens the live chat link")
            }
        }
        InstallQrLoader(binding, link).load()
    }
}
