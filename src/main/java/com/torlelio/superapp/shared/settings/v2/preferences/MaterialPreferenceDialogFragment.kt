/*
 * Serves as the base for the Material preference dialogs. It builds an AlertDialog from header
 * values tied to a preference, lets subclasses supply the content view and the result, and reports
 * that result to the parent fragment manager. When the arguments lack a result key, onCreate first
 * finds the settings fragment that owns the preference key. It then copies the title, button
 * texts, message, layout and icon into header. onCreateDialog reads only header and calls
 * onCreateDialogView, onBindDialogView and onPrepareDialogBuilder in that order. Button clicks
 * record whether positive was pressed, and onDismiss sends createResultBundle under the result key
 * with the preference key added.
 */
package com.torlelio.superapp.shared.settings.v2.preferences

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.graphics.drawable.toDrawable
import androidx.core.os.BundleCompat
import androidx.fragment.app.DialogFragment
import androidx.preference.DialogPreference
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import androidx.appcompat.app.AlertDialog.Builder as DialogBuilder
import unnamed.NavIconState

abstract class MaterialPreferenceDialogFragment : DialogFragment(), DialogInterface.OnClickListener {
    /**
     * Set in onCreate and saved again in onSaveInstanceState, so onCreateDialog can rely on it
     * after recreation.
     */
    private lateinit var header: Bundle
    private var positiveClicked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only arguments that lack a result request key go through this lookup; otherwise they are
        // used as given.
        if (!requireArguments().containsKey("preference_dialog_result")) {
            val key = requireNotNull(requireArguments().getString("key"))
            // Prefers the primary navigation fragment if it has the key, otherwise the first
            // settings fragment that does; first() throws NoSuchElementException when no fragment
            // has it.
            val preferenceFragment =
                (parentFragmentManager.primaryNavigationFragment as? BaseSettingsPreferenceFragment)
                    ?.takeIf { it.findPreference<Preference>(key) != null }
                    ?: parentFragmentManager.fragments
                        .filterIsInstance<BaseSettingsPreferenceFragment>()
                        .filter { fragment ->
                            fragment.findPreference<Preference>(key) != null
                        }
                        .first()

            // The cast throws ClassCastException if the key names a preference that is not a
            // DialogPreference.
            val preference = requireNotNull(preferenceFragment.findPreference<Preference>(key)) as DialogPreference
            val result = NavIconState.createDialogArguments(preference, preferenceFragment.dialogRequestKey)
            // putAll overwrites arguments that have the same keys.
            requireArguments().putAll(result)
        }

        // Saved state wins because onSaveInstanceState wrote the header keys back into it.
        val initialState = savedInstanceState ?: requireArguments()
        val header = Bundle()

        val initialStateKeys = listOf(
            "PreferenceDialogFragment.title",
            "PreferenceDialogFragment.positiveText",
            "PreferenceDialogFragment.negativeText",
            "PreferenceDialogFragment.message",
        )
        for (key in initialStateKeys) {
            header.putCharSequence(key, initialState.getCharSequence(key))
        }

        header.putInt("PreferenceDialogFragment.layout", initialState.getInt("PreferenceDialogFragment.layout"))

        header.putParcelable(
            "PreferenceDialogFragment.icon",
            BundleCompat.getParcelable(initialState, "PreferenceDialogFragment.icon", Bitmap::class.java),
        )

        this.header = header
    }

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Reset so that a recreated dialog starts unconfirmed.
        positiveClicked = false

        val icon = BundleCompat.getParcelable(header, "PreferenceDialogFragment.icon", Bitmap::class.java)

        val builder =
            AlertDialogBuilder(requireContext())
                .setActionAutoFocusOnTelevision(false)

        builder
            .setTitle(header.getCharSequence("PreferenceDialogFragment.title"))
            .setIcon(
                if (icon != null) {
                    icon.toDrawable(resources)
                } else {
                    null
                },
            ).setPositiveButton(header.getCharSequence("PreferenceDialogFragment.positiveText"), this)
            .setNegativeButton(header.getCharSequence("PreferenceDialogFragment.negativeText"), this)

        val contentView = onCreateDialogView(header.getInt("PreferenceDialogFragment.layout"))
        // With no content view, the header message is shown as a plain dialog message.
        if (contentView == null) {
            builder.setMessage(header.getCharSequence("PreferenceDialogFragment.message"))
        } else {
            // A layout was created for the dialog content
            val message = header.getCharSequence("PreferenceDialogFragment.message")
            val contentPlaceholder = contentView.findViewById<View?>(android.R.id.message)
            // A layout without android.R.id.message skips this block; otherwise the placeholder is
            // filled if it is a TextView and hidden when the message is null or empty.
            if (contentPlaceholder != null) {
                if (!TextUtils.isEmpty(message)) {
                    if (contentPlaceholder is TextView) {
                        contentPlaceholder.text = message
                    }
                }

                contentPlaceholder.visibility =
                    if (TextUtils.isEmpty(message)) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            }

            onBindDialogView(contentView)
            builder.setView(contentView)
        }

        // Runs last so that subclasses can override the title, buttons or items set above.
        onPrepareDialogBuilder(builder)

        return builder.create()
    }

    final override fun onClick(dialog: DialogInterface, which: Int) {
        // Any later button click overwrites the flag, so the negative button clears it.
        positiveClicked = which == DialogInterface.BUTTON_POSITIVE
    }

    final override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (positiveClicked) {
            // A null bundle from the subclass means nothing is sent.
            val result = createResultBundle() ?: return
            result.putString("key", requireArguments().getString("key"))
            // requireNotNull throws if the arguments hold no result request key.
            parentFragmentManager.setFragmentResult(
                requireNotNull(requireArguments().getString("preference_dialog_result")),
                result,
            )
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putAll(header)
    }

    /**
     * Called to bind the created custom dialog view to dialog. Override this
     * method to modify the custom view.
     *
     * @param view Dialog view
     */
    open fun onBindDialogView(view: View) = Unit

    abstract fun createResultBundle(): Bundle?

    /**
     * Prepares the dialog builder to be shown when the dialog is displayed.
     * Override this method if you need to customize the dialog further.
     *
     * @param builder The [DialogBuilder] that will be used to create the dialog
     */
    open fun onPrepareDialogBuilder(builder: DialogBuilder) = Unit

    /**
     * Creates the view to be shown inside the dialog.
     * Returns null when no layout is given, in which case the message is shown instead.
     *
     * @param layout The ID of the layout
     * @return The view to be shown inside the dialog
     * @see .onBindDialogView
     */
    open fun onCreateDialogView(layout: Int): View? {
        if (layout == 0) {
            return null
        }

        return layoutInflater.inflate(layout, null, false)
    }

    /**
     * Finds exactly one settings fragment whose dialogRequestKey matches the result key; single
     * throws when none or several match, and the cast throws unless the preference is an
     * EditTextPreference.
     */
    val editTextPreference: EditTextPreference
        get() {
            return parentFragmentManager.fragments
                .filterIsInstance<BaseSettingsPreferenceFragment>()
                .single { fragment ->
                    fragment.dialogRequestKey == requireArguments().getString("preference_dialog_result")
                }
                .let { preferenceFragment ->
                    requireNotNull(
                        requireArguments().getString("key")?.let { key ->
                            preferenceFragment.findPreference<Preference>(key)
                        },
                    ) as EditTextPreference
                }
        }
}
