/*
 * Drives the find-in-page bar: start wires the text field and buttons to the engine's highlight
 * calls, while open and close show and hide the bar. start has to run first, or typing and the
 * buttons do nothing. Every engine call is launched in the scope taken from params.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import kotlinx.coroutines.launch

/** The find-in-page bar: typed text is highlighted in the page, up and down step through it. */
class FindInPageController(private val params: BrowserComponentsParams) {
    private val binding = params.binding

    fun isOpen() = binding.findPageView.visibility == View.VISIBLE

    fun start() {
        binding.findTextEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // An emptied field clears the highlight instead of searching for nothing.
                val query = s?.toString().orEmpty()
                engineCall { if (query.isEmpty()) params.engine.clearHighlight() else params.engine.highlightText(query) }
            }
        })
        binding.findPageUp?.setOnClickListener { engineCall { params.engine.prevHighlight() } }
        binding.findPageDown?.setOnClickListener { engineCall { params.engine.nextHighlight() } }
        binding.findPageClose?.setOnClickListener { close() }
    }

    fun open() {
        binding.findPageView.visibility = View.VISIBLE
        binding.findTextEditText.requestFocus()
    }

    fun close() {
        // Emptying the text also fires the text watcher once start has run.
        binding.findTextEditText.setText("")
        binding.findPageView.visibility = View.GONE
        engineCall { params.engine.clearHighlight() }
    }

    private fun engineCall(call: suspend () -> Unit) {
        // Engine calls suspend, so each one is launched as its own coroutine in the shared scope.
        params.scope.launch { call() }
    }
}
