/*
 * Runs the file manager's search. Text changes restart a debounced search, which walks external
 * storage on the IO dispatcher and hands the matches to the adapter. The lateinit fields activity,
 * searchView and scope must be set before search, the click handlers or saveState run, because
 * those methods read them directly. A clicked result either closes the search and passes a folder
 * path to onOpenPath, or starts another app for a file. Voice input shows a listening dialog, and
 * onSpeech writes the recognized text into the query field.
 */
package unnamed

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.widget.EditText
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.SearchView
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.superapp.product.filemanager.model.FileModel
import com.torlelio.superapp.product.filemanager.v2.FileManagerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/** The file manager's search: the query field, the search by name over the storage, results and voice input. */
class SearchWidgets(@Suppress("UNUSED_PARAMETER") kind: Int) : TextWatcherAdapter.Owner {
    lateinit var activity: FileManagerActivity
    lateinit var owner: LifecycleOwner
    lateinit var searchView: SearchView
    lateinit var scope: CoroutineScope
    var onOpenPath: (String) -> Unit = {}
    var searchHandler: SearchHandler? = null
    var suggestions: SearchSuggestions? = null
    var job: Job? = null
    var speechRecognizer: SpeechRecognizer? = null
    var dialog: Dialog? = null
    var adapter: SearchAdapter? = null
    var recycler: RecyclerView? = null
    var scrollActive = false

    fun input(): EditText = searchView.editText

    /**
     * Each change waits 250 ms before searching. A null text counts as empty, so clearing the
     * field brings back the recent files.
     */
    override fun onTextChanged(kind: Int, text: CharSequence?) = search(text?.toString().orEmpty(), 250L)

    /** Files whose names hold [query], after [delayMillis] of no typing; an empty query lists the recent files. */
    fun search(query: String, delayMillis: Long) {
        // The previous job is cancelled first. An older search that is still waiting or walking
        // never submits its results, so only the newest query reaches the adapter.
        job?.cancel()
        job = scope.launch {
            delay(delayMillis)
            val results = withContext(Dispatchers.IO) {
                if (query.isBlank()) {
                    suggestions?.recentFiles().orEmpty()
                } else {
                    // The walk visits every file and folder below the storage root and stops once
                    // MAX_RESULTS names match. The query is trimmed and matched without case, so "
                    // cat " finds "Catalog.pdf".
                    Environment.getExternalStorageDirectory().walkTopDown()
                        .filter { it.name.contains(query.trim(), ignoreCase = true) }
                        .take(MAX_RESULTS).map(SearchAdapter::model).toList()
                }
            }
            // Results pass through the adapter's own filter before they are submitted. When no
            // adapter is set, they are dropped.
            adapter?.let { it.submit(it.filter(results)) }
        }
    }

    /** A folder opens in the storage list; a file opens in another app. */
    fun onResultClicked(file: FileModel) {
        if (file.isDirectory) {
            searchView.hide()
            onOpenPath(file.path)
        } else {
            val uri = ResultUtils.uriForFile(activity, null, File(file.path))
            val mime = ListFactory(activity).mimeTypeOf(file.path) ?: "*/*"
            IntentLauncher.tryStart(activity, OpenFileIntents.create(activity, uri, mime, file))
        }
    }

    /** A long click opens the folder that holds the result. */
    fun onResultOpened(file: FileModel) {
        searchView.hide()
        // A path with no parent, such as "/", returns after the search view is already hidden, so
        // nothing opens.
        onOpenPath(File(file.path).parent ?: return)
    }

    fun startVoice() {
        val recognizer = speechRecognizer ?: return
        // An earlier listening dialog is dismissed first, so only one shows at a time.
        dialog?.dismiss()
        dialog = AlertDialogBuilder(activity).setMessage(R.string.filemanager_voice_listening)
            .setNegativeButton(android.R.string.cancel) { _, _ -> recognizer.cancel() }
            .show()
        recognizer.startListening(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM),
        )
    }

    fun onSpeech(text: String?) {
        dialog?.dismiss()
        dialog = null
        // A null or blank result only closes the dialog and leaves the query as it was. Otherwise
        // the cursor is put after the last character.
        if (!text.isNullOrBlank()) {
            input().setText(text)
            input().setSelection(text.length)
        }
    }

    /**
     * The open state, the query text and the cursor position are stored under the three
     * file_search keys.
     */
    fun saveState(outState: Bundle) {
        outState.putBoolean("file_search_open", searchView.isShowing)
        outState.putString("file_search_query", input().text?.toString())
        outState.putInt("file_search_cursor", input().selectionStart)
    }

    private companion object {
        const val MAX_RESULTS = 200
    }
}
