/*
 * While the remote screen is at least started, combines the connection's state with its
 * input-active flag and renders each pair: the status text, the controls, the discovery view, the
 * pairing dialog and one snackbar per failure. Collecting starts again each time the screen starts
 * and stops when it stops. The pairing dialog lives in the activity's pairingDialog field and
 * pairingPending flag, which render, showPairingDialog and closePairingDialog keep in step.
 */
package unnamed

import android.content.DialogInterface
import android.text.InputFilter
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.TextInputEditText
import com.torlelio.nextui.component.TextInputLayout
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.superapp.product.dpad.v2.DpadActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

/** While the remote screen is started: shows each connection state, asks for the pairing code and reports failures. */
class DpadActivityJob(private val activity: DpadActivity, completion: Continuation<*>?, private val action: Int) :
    suspend (CoroutineScope) -> Unit {
    /**
     * The last failure or disconnect state shown, compared by identity, so the same state object
     * emitted again is not reported twice, while a new object with equal content is.
     */
    private var reported: ConnectionState? = null

    override suspend fun invoke(scope: CoroutineScope) {
        val connection = activity.viewModel.connection
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // combine emits once both flows have a value and again whenever either changes, so a
            // change in input alone re-renders the current state too.
            combine(connection.state, connection.inputActive) { state, input -> state to input }.collect { (state, input) ->
                activity.inputActive = input
                render(state)
            }
        }
    }

    private fun render(state: ConnectionState) {
        activity.binding.connectInfo.text = when (state) {
            is ConnectedState -> activity.getString(R.string.dpad_status_connected, state.device.displayName())
            is PairingState -> activity.getString(R.string.dpad_status_pairing, state.deviceName)
            is PairCodeState -> activity.getString(R.string.dpad_status_pair_code, state.code)
            is ReconnectingState -> activity.getString(R.string.dpad_status_reconnecting, state.deviceName)
            else -> activity.getString(R.string.dpad_status_not_connected)
        }
        activity.updateControls(state)
        activity.renderDiscovery(state)
        // A pair-code state leaves an open dialog as it is; any state other than pairing or
        // pair-code closes it.
        if (state is PairingState) showPairingDialog(state) else if (state !is PairCodeState) closePairingDialog()
        if (state is ConnectedState) activity.discoveryDialog?.dismiss()
        // Each failure is told once, also when the list dialog is closed.
        if (state !== reported && (state is FailedState || state is DisconnectedState)) {
            reported = state
            activity.showSnackbar(if (state is FailedState) state.message else (state as DisconnectedState).message)
        }
    }

    private fun showPairingDialog(state: PairingState) {
        // Only one pairing dialog at a time; repeated pairing states while it is open change
        // nothing.
        if (activity.pairingDialog != null) return
        val content = activity.layoutInflater.inflate(R.layout.v2_dialog_dpad_text_input, null as ViewGroup?)
        val inputLayout = content.findViewById<TextInputLayout>(R.id.text_input_layout)
        val input = content.findViewById<TextInputEditText>(R.id.text_input)
        inputLayout.hint = activity.getString(R.string.dpad_pairing_hint)
        // Input is upper-cased as typed and capped at six characters.
        input.filters = arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(6))
        val dialog = AlertDialogBuilder(activity)
            .setTitle(activity.getString(R.string.dpad_pairing_title, state.deviceName))
            .setView(content)
            .setPositiveButton(R.string.dpad_action_pair, null as DialogInterface.OnClickListener?)
            .setNegativeButton(android.R.string.cancel, null as DialogInterface.OnClickListener?)
            .create()
        dialog.setOnShowListener {
            input.requestFocus()
            // Replacing the positive button's click listener once shown keeps the dialog open on
            // an invalid or refused code; it closes only when submitPairCode accepts.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
                val code = input.text?.toString()?.trim()?.uppercase().orEmpty()
                if (!DpadActivity.PAIR_CODE_PATTERN.matches(code)) {
                    inputLayout.error = activity.getString(R.string.dpad_pairing_code_invalid)
                } else if (activity.viewModel.connection.submitPairCode(code)) {
                    activity.pairingPending = false
                    dialog.dismiss()
                }
            }
        }
        dialog.setOnDismissListener(DialogDismissListener(activity, 2))
        activity.pairingPending = true
        activity.pairingDialog = dialog
        dialog.show()
    }

    private fun closePairingDialog() {
        activity.pairingPending = false
        activity.pairingDialog?.dismiss()
    }
}
