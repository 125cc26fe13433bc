/*
 * Refreshes the report screen after each edit. It writes the current length against a 100 label
 * and dims and disables the send button until the text is long enough. The two earlier callbacks
 * do nothing.
 */
package androidx.appcompat.widget

import android.text.Editable
import android.text.TextWatcher
import com.quanoro.application.activity.BugReportActivity
import com.quanoro.tvsearch.R

/** Text watcher of the report box (kind 1): counts the characters and lets the report go past 100. */
class ReportTextWatcher(private val activity: BugReportActivity, private val kind: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // Any kind other than 1 makes the watcher inert.
        if (kind != 1) return
        // A null Editable counts as length 0.
        val length = s?.length ?: 0
        val binding = activity.binding
        binding.counter.text = activity.getString(R.string.crash_report_counter) + " " + length + "/100"
        // The test is strict. At 100 characters the counter reads 100/100 but the button stays at
        // half alpha, unclickable and unfocusable; 101 enables it.
        val ready = length > 100
        binding.sendReport.alpha = if (ready) 1f else 0.5f
        binding.sendReport.isClickable = ready
        binding.sendReport.isFocusable = ready
    }
}
