/*
 * Base for the preference dialogs: it gathers the dialog's texts, layout and icon, builds the
 * dialog, and hands a result back to the settings screen. onCreate fills missing arguments from
 * the screen that holds the preference. It then copies the display values into header, which is
 * also saved with instance state. onCreateDialog calls onCreateDialogView, onBindDialogView and
 * onPrepareDialogBuilder in that order. onClick records whether the last button was positive. Only
 * then does onDismiss ask the subclass for createDialogResult, add the preference key, and pass
 * the bundle with the stored result request key to the parent fragment manager.
 */
package com.torlelio.superapp.shared.settings.preferences

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.preference.DialogPreference
import androidx.preference.EditTextPreference
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
import unnamed.ListFactory
import unnamed.of
import unnamed.vc2

abstract class MaterialPreferenceDialogFragment : vc2(), DialogInterface.OnClickListener {
    private lateinit var header: Bundle
    private var positiveClicked: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When a result request key is already present, the arguments count as filled and the
        // lookup is skipped. first() throws if no settings screen holds the key.
        if (!requireArguments().containsKey("preference_dialog_result")) {
            val key = requireNotNull(requireArguments().getString("key"))

            // Prefer the parent settings screen, else any settings screen holding the preference
            val settingsFragment = (parentFragmentManager.A as? BaseSettingsPreferenceFragment)
                ?.takeIf { fragment -> fragment.u(key) != null }
                ?: parentFragmentManager.c
                    .u()
                    .filterIsInstance<BaseSettingsPreferenceFragment>()
                    .filter { fragment -> fragment.u(key) != null }
                    .first()
            val preference = requireNotNull(settingsFragment.u(key)) as DialogPreference

            requireArguments().putAll(ListFactory.buildArguments(preference, settingsFragment.resultRequestKey))
        }

        // On recreation the header keys come from saved state, which onSaveInstanceState fills.
        val arguments = savedInstanceState ?: requireArguments()
        val copiedArguments = Bundle().apply {
            for (key in listOf(
                "PreferenceDialogFragment.title",
                "PreferenceDialogFragment.positiveText",
                "PreferenceDialogFragment.negativeText",
                "PreferenceDialogFragment.message",
            )) {
                putCharSequence(key, arguments.getCharSequence(key))
            }
            putInt("PreferenceDialogFragment.layout", arguments.getInt("PreferenceDialogFragment.layout"))
            putParcelable("PreferenceDialogFragment.icon", BundleCompat.getParcelable(arguments, "PreferenceDialogFragment.icon", Bitmap::class.java))
        }

        header = copiedArguments
    }

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Each new dialog starts with no positive click recorded.
        positiveClicked = false
        val icon = BundleCompat.getParcelable(header, "PreferenceDialogFragment.icon", Bitmap::class.java)

        val builder = of(requireContext())
        builder.a.e = header.getCharSequence("PreferenceDialogFragment.title")
        builder.a.d = icon?.let { BitmapDrawable(resources, it) }
        builder.setPositiveButton(header.getCharSequence("PreferenceDialogFragment.positiveText"), this)
        builder.a.k = header.getCharSequence("PreferenceDialogFragment.negativeText")
        builder.a.m = this

        val dialogView = onCreateDialogView(header.getInt("PreferenceDialogFragment.layout"))
        // Layout 0 yields no view, so the message goes to the builder. Otherwise the layout's own
        // message view is filled or hidden.
        if (dialogView == null) {
            builder.a.g = header.getCharSequence("PreferenceDialogFragment.message")
        } else {
            val message = header.getCharSequence("PreferenceDialogFragment.message")
            val shouldSetMessage = dialogView.findViewById<View>(android.R.id.message)
            if (shouldSetMessage != null) {
                if (!message.isNullOrEmpty() && shouldSetMessage is TextView) {
                    shouldSetMessage.text = message
                }
                // The view is hidden for a null or empty message even when it is not a TextView.
                shouldSetMessage.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            onBindDialogView(dialogView)
            builder.a.y = dialogView
            builder.a.x = 0
            builder.a.D = false
        }

        // Runs last, so a subclass can override buttons set above, as the list dialog does.
        onPrepareDialogBuilder(builder)
        return builder.create()
    }

    final override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        val result = if (positiveClicked) createDialogResult() else null
        if (result != null) {
            result.putString("key", requireArguments().getString("key"))
            parentFragmentManager.b0(
                requireNotNull(requireArguments().getString("preference_dialog_result")),
                result,
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putAll(header)
    }

    open fun onBindDialogView(view: View) = Unit

    open fun onPrepareDialogBuilder(builder: of) = Unit

    abstract fun createDialogResult(): Bundle?

    fun getEditTextPreference(): EditTextPreference {
        // single throws if no screen, or more than one, uses this dialog's result request key.
        val settingsFragment = parentFragmentManager.c
            .u()
            .filterIsInstance<BaseSettingsPreferenceFragment>()
            .single { fragment -> fragment.resultRequestKey == requireArguments().getString("preference_dialog_result") }

        return requireNotNull(settingsFragment.u(requireNotNull(requireArguments().getString("key")))) as EditTextPreference
    }

    open fun onCreateDialogView(dialogLayoutRes: Int): View? {
        if (dialogLayoutRes == 0) {
            return null
        }

        return layoutInflater.inflate(dialogLayoutRes, null, false)
    }

    final override fun onClick(dialog: DialogInterface, which: Int) {
        // -1 is DialogInterface.BUTTON_POSITIVE. Any other button resets the flag, so only the
        // last click counts.
        positiveClicked = which == -1
    }
}
