/*
 * A dialog show listener that takes over the positive button, so an empty trimmed entry leaves the
 * dialog open with an error on the input layout. Any other entry goes out through the activity
 * view model's connection, either as typed text or as a search link, and the dialog closes.
 */
package unnamed

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.TextInputEditText
import com.torlelio.nextui.component.TextInputLayout
import com.torlelio.superapp.product.dpad.protocol.TvRemoteSession
import com.torlelio.superapp.product.dpad.v2.DpadActivity
import java.net.URLEncoder

/** Sends the typed text to the TV: into its focused field, or for a quick search as a search link the TV opens. */
class TextInputShowListener(
    private val dialog: AlertDialog,
    private val input: TextInputEditText,
    private val inputLayout: TextInputLayout,
    private val activity: DpadActivity,
    private val isQuickSearch: Boolean,
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        input.requestFocus()
        // getButton only returns the button once the dialog is shown, which is why this runs in
        // onShow. Replacing its click listener stops the dialog from dismissing itself, so it only
        // closes through the dismiss below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
            val text = input.text?.toString()?.trim().orEmpty()
            if (text.isEmpty()) {
                inputLayout.error = activity.getString(R.string.dpad_text_input_empty)
                return@setOnClickListener
            }
            val connection = activity.viewModel.connection
            val sent = if (isQuickSearch) {
                // When the capability check fails the handler returns early, so the dialog stays
                // open.
                if (!activity.requireCapability { it.bits and TvRemoteSession.FEATURE_APP_LINK != 0 }) return@setOnClickListener
                val engine = AppPreferences.getString("sengine_search", "https://google.com/search?q=")
                connection.launchAppLink(engine + URLEncoder.encode(text, "UTF-8"))
            } else {
                connection.sendText(text)
            }
            // A false result shows the connect-first snackbar, and the dialog is dismissed either
            // way.
            if (!sent) activity.showSnackbar(activity.getString(R.string.dpad_error_connect_first))
            dialog.dismiss()
        }
    }
}
