package unnamed

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/**
 * Results of a tab's launchers: 0 page permissions (a grant reloads the page), 1 the file chooser's
 * pick, 2 the microphone permission (a grant starts the voice search).
 */
class TabResultCallback(private val fragment: BrowserTabFragment, private val kind: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        val binding = fragment.binding ?: return
        when (kind) {
            0 -> if ((result as? Map<*, *>)?.containsValue(true) == true) AppGlobals.webEngine(binding)?.reload()
            1 -> (result as? ActivityResult)?.let { AppGlobals.webEngine(binding)?.handleFilePickerResult(it.resultCode, it.data) }
            2 -> if (result == true) VoiceSearch.start(fragment)
        }
    }
}
