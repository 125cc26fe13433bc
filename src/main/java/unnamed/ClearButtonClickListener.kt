/*
 * Reads the eight checkboxes into a ClearSelection, stores each choice in the default preferences
 * under its own key, and then clears the chosen kinds of data in a coroutine tied to the
 * activity's lifecycle. The button stays disabled while clearing runs, and a snackbar reports when
 * it has finished.
 */
package unnamed

import android.view.View
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebViewDatabase
import androidx.lifecycle.lifecycleScope
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.privacy.browsingdata.ClearBrowsingDataAdvancedActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Clear button of the clear-browsing-data screen: saves the checked options, then clears what they name. */
class ClearButtonClickListener(
    private val activity: ClearBrowsingDataAdvancedActivity,
    private val binding: MainBinding,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val selection = with(binding) {
            ClearSelection(
                history.isChecked, cookies.isChecked, cache.isChecked, forms.isChecked,
                searchHistory.isChecked, downloads.isChecked, openTabs.isChecked, siteSettings.isChecked,
            )
        }
        // The choices are stored before any clearing starts, so they are saved even if the
        // coroutine below is cancelled partway through.
        val prefs = Defaults.DEFAULT_PREFS
        prefs.putBoolean("clear_data_sel_history", selection.history)
        prefs.putBoolean("clear_data_sel_cookies", selection.cookies)
        prefs.putBoolean("clear_data_sel_cache", selection.cache)
        prefs.putBoolean("clear_data_sel_forms", selection.formData)
        prefs.putBoolean("clear_data_sel_search_history", selection.searchHistory)
        prefs.putBoolean("clear_data_sel_downloads", selection.downloads)
        prefs.putBoolean("clear_data_sel_open_tabs", selection.openTabs)
        prefs.putBoolean("clear_data_sel_site_settings", selection.siteSettings)
        // Disabling the button stops a second tap from starting another clear while this one runs;
        // it is enabled again only after clear returns.
        view.isEnabled = false
        // lifecycleScope cancels this coroutine when the activity is destroyed, so re-enabling the
        // button and showing the snackbar happen only if clearing finishes first.
        activity.lifecycleScope.launch {
            clear(selection)
            view.isEnabled = true
            activity.showSnackbar(R.string.cleared_data_txt)
        }
    }

    /**
     * The WebView and tab steps run on the caller's dispatcher, which is the main thread for
     * lifecycleScope; the file and repository work is moved to the IO dispatcher.
     */
    private suspend fun clear(selection: ClearSelection) {
        val context = activity.applicationContext
        // The cookies option also wipes WebStorage data; removeAllCookies gets no callback, so it
        // does not wait for removal to finish.
        if (selection.cookies) {
            CookieManager.getInstance().removeAllCookies(null)
            WebStorage.getInstance().deleteAllData()
        }
        if (selection.formData) WebViewDatabase.getInstance(context).clearFormData()
        if (selection.openTabs) {
            // Both values of the flag are cleared, so open tabs go in either case.
            TabRepository.clear(context, false)
            TabRepository.clear(context, true)
        }
        withContext(Dispatchers.IO) {
            if (selection.history) HistoryItem.clear(context)
            // Only the entries inside cacheDir are deleted and the directory itself stays; a null
            // listing skips the step.
            if (selection.cache) context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
            if (selection.searchHistory) SearchHistoryManager.clear()
            if (selection.downloads) DownloadsRepository.getInstance(context).clearCompleted()
            if (selection.siteSettings) SiteSettingsRepository.resetAll()
        }
    }
}
