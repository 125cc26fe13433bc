/*
 * Starts the platform speech recognizer through the shared result launcher, and tells the user by
 * snackbar when no recognizer activity is installed.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.speech.RecognizerIntent
import com.google.android.material.snackbar.Snackbar
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** Spoken search: the recognizer's text is searched in the tab (through the result bus). */
object VoiceSearch {
    fun start(fragment: BrowserTabFragment) {
        // Without a registered launcher the request is dropped silently.
        val launcher = ActivityResultBus.launcher() ?: return
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH)
        try {
            launcher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            // Shown only while the tab still has its binding; otherwise the failure is ignored.
            fragment.binding?.let { Snackbar.make(it.root, R.string.voice_search_unavailable, Snackbar.LENGTH_LONG).show() }
        }
    }
}
