/*
 * Shows a confirm-or-cancel dialog whose title, message and button labels come from the fragment
 * arguments, and reports the choice as a fragment result. The buttons set confirmed and then
 * dismiss, onCancel forces it to false, and both the cancel and the dismiss paths run sendResult.
 * sendResult posts a Bundle holding the "confirmed" boolean under the key given in
 * "resultRequest".
 */
package com.torlelio.superapp.shared.monetization.ads.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import unnamed.BaseDialogFragment

class AdDialogFragment : BaseDialogFragment() {
    /**
     * Stays false unless the positive button ran, so any other way of closing reports false.
     */
    var confirmed: Boolean = false
    var resultSent = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val content = requireActivity().layoutInflater
            .inflate(R.layout.dialog_advertising, null)

        content.findViewById<TextView>(R.id.reward_message).text = args.getString("message")

        return AlertDialogBuilder(requireActivity()).run {
            setView(content)
            setTitle(args.getString("title"))
            setPositiveButton(args.getString("confirmLabel")) { _, _ ->
                confirmed = true
                dismiss()
            }
            setNegativeButton(args.getString("cancelLabel")) { _, _ ->
                confirmed = false
                dismiss()
            }
            create()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        confirmed = false
        sendResult()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        sendResult()
    }

    fun sendResult() {
        // Cancelling calls onCancel and then onDismiss, so this guard posts the result only once.
        // It is set even when no request key exists, and then nothing is ever posted.
        if (resultSent) return
        resultSent = true
        val requestKey = arguments?.getString("resultRequest") ?: return
        requireActivity().resultOwner().setFragmentResult(
            requestKey,
            Bundle().apply {
                putBoolean("confirmed", confirmed)
            },
        )
    }

}
