/*
 * Builds a list dialog for a long-pressed link or image, where each label string resource maps to
 * an action and the tapped row index picks the action in the same order. Only link, image and
 * image-link hits get a menu; anything else, or a missing context or target, shows nothing.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.URLUtil
import androidx.appcompat.app.AlertDialog
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** The menu of a long-pressed link or image: open in a new tab, copy, share, download. */
object LinkMenu {
    fun show(fragment: BrowserTabFragment, result: HitTestResult) {
        val context = fragment.context ?: return
        val target = result.extra ?: return
        val image = result.type == HitTestType.IMAGE || result.type == HitTestType.IMAGE_LINK
        if (!image && result.type != HitTestType.LINK) return
        // A linked map keeps insertion order, so keys and values line up with the dialog rows; an
        // image or image link gets four rows, a plain link three.
        val actions = linkedMapOf<Int, () -> Unit>(
            R.string.link_open_new_tab to {
                (fragment.activity as? TabResultHost)?.onTabResult(Bundle().apply { putString("createNewTabWithUrl", target) })
            },
            R.string.link_copy to {
                context.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText(target, target))
            },
            R.string.action_share to {
                context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, target), null))
            },
        )
        if (image) actions[R.string.link_download_image] = {
            DownloadService.get(context).start(target, URLUtil.guessFileName(target, null, null), null)
        }
        // Row index which runs over the values in the same order as the labels, so on an image row
        // 3 is the download added last.
        AlertDialog.Builder(context)
            .setTitle(target)
            .setItems(actions.keys.map { context.getString(it) }.toTypedArray()) { _, which -> actions.values.elementAt(which)() }
            .show()
    }
}
