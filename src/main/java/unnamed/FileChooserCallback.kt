/*
 * Passes the result of a page's file picker to the web engine behind the custom tab's container.
 */
package unnamed

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.torlelio.superapp.product.quicksearch.v2.browser.customtabs.CustomTabsActivity

/** The file a page asked for, handed to the custom tab's engine. */
class FileChooserCallback(private val activity: CustomTabsActivity) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        // A result that is not an ActivityResult, a missing binding or a container with no engine
        // drops the result without effect.
        val picked = result as? ActivityResult ?: return
        val container = activity.bindingOrNull()?.webViewContainer ?: return
        EngineRegistry.forContainer(container)?.handleFilePickerResult(picked.resultCode, picked.data)
    }
}
