package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume

/** The find-in-page bar: typed text is highlighted in the page, up and down step through it. */
class FindInPageController(private val params: BrowserComponentsParams) {
    private val binding = params.binding

    fun isOpen() = binding.findPageView.visibility == View.VISIBLE

    fun start() {
        binding.findTextEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString().orEmpty()
                engineCall { c -> if (query.isEmpty()) params.engine.clearHighlight(c) else params.engine.highlightText(query, c) }
            }
        })
        binding.findPageUp?.setOnClickListener { engineCall { params.engine.prevHighlight(it) } }
        binding.findPageDown?.setOnClickListener { engineCall { params.engine.nextHighlight(it) } }
        binding.findPageClose?.setOnClickListener { close() }
    }

    fun open() {
        binding.findPageView.visibility = View.VISIBLE
        binding.findTextEditText.requestFocus()
    }

    fun close() {
        binding.findTextEditText.setText("")
        binding.findPageView.visibility = View.GONE
        engineCall { params.engine.clearHighlight(it) }
    }

    /** Runs one of the engine's suspend calls (given as Java methods taking a continuation). */
    private fun engineCall(call: (kotlin.coroutines.Continuation<Unit>) -> Any?) {
        params.scope.launch {
            suspendCancellableCoroutine<Unit> { c -> if (call(c) !== COROUTINE_SUSPENDED) c.resume(Unit) }
        }
    }
}
