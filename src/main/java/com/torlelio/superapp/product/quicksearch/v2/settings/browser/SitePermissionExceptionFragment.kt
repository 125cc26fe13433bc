/*
 * Builds in code a form for adding a per-domain exception to one permission type: a URI text
 * field, one radio button per allowed value, and an add button. The permission is resolved in
 * onCreate from the "permission_type" argument. onCreateView returns an empty scroll view when the
 * permission is unknown or either feature flag is off. The add button's listener receives the
 * input holders, the radio bindings, the fragment, the permission, the button and the context, so
 * it can read the form and act on the result. On TV devices the interactive views are also wired
 * into a vertical DPAD focus chain.
 */
package com.torlelio.superapp.product.quicksearch.v2.settings.browser

import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.RadioButton
import com.torlelio.nextui.component.TextInputEditText
import com.torlelio.nextui.component.TextInputLayout
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import unnamed.AddButtonListener
import unnamed.BaseFragment
import unnamed.DeviceUtils
import unnamed.ExceptionInputs
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.PermissionType
import unnamed.PermissionValue
import unnamed.RadioBindings

class SitePermissionExceptionFragment : BaseFragment() {

    /**
     * Resolved by matching prefKey; it stays null when the argument is missing or unknown.
     */
    @JvmField
    var permission: PermissionType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permission = arguments?.getString("permission_type")?.let { key ->
            PermissionType.entries.firstOrNull { it.prefKey == key }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val ctx = requireContext()
        // The form needs a known permission and both the MVP and exceptions flags; otherwise the
        // result is an empty scroll container.
        val perm = permission ?: return LazyContentView(ctx).apply { isFillViewport = true }

        if (!FlagReader.get(FeatureFlags.SITE_SETTINGS_MVP)) {
            return LazyContentView(ctx).apply { isFillViewport = true }
        }
        if (!FlagReader.get(FeatureFlags.SITE_PERMISSION_EXCEPTIONS)) {
            return LazyContentView(ctx).apply { isFillViewport = true }
        }

        val container = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            // Converts 24dp to pixels, truncating: at density 2.0 this gives 48 px on every side.
            val pad = (24 * ctx.resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
        }

        val scroll = LazyContentView(ctx).apply {
            setContentColumn(container)
            isFillViewport = true
        }

        // Input field
        val inputLayout = TextInputLayout(ctx).apply {
            setHint(getString(R.string.security_privacy_domain_hint))
        }
        val inputField = TextInputEditText(inputLayout.context).apply {
            // The URI variation requests a keyboard suited to web addresses, and the field is kept
            // to one line.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            setSingleLine(true)
        }
        inputLayout.addView(inputField)
        val inputs = ExceptionInputs(inputLayout, inputField)
        container.addView(inputLayout, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ))

        val isSpecialPermission = perm.isSpecialPermission

        // Radio buttons for permission type
        val radioGroup = RadioGroup(ctx).apply {
            orientation = RadioGroup.VERTICAL
            val pad = (16 * ctx.resources.displayMetrics.density).toInt()
            setPadding(0, pad, 0, pad)
        }

        // Uses the same choice set as the detail screen: three values for special permissions, two
        // otherwise.
        val values = if (isSpecialPermission) listOf(
            PermissionValue.ASK,
            PermissionValue.ALLOW,
            PermissionValue.BLOCK,
        ) else listOf(PermissionValue.ALLOW, PermissionValue.BLOCK)
        val radioButtons = values.mapIndexed { index, value ->
            RadioButton(ctx).apply {
                // Each button needs a real id because RadioGroup reports the checked button by id,
                // and radioValues is keyed by id.
                id = View.generateViewId()
                text = getString(value.titleRes)
                // The first value is preselected (ASK for special permissions, ALLOW otherwise),
                // so the group always starts with a selection.
                isChecked = index == 0
                radioGroup.addView(this)
            }
        }
        // Maps each generated button id back to its PermissionValue so the checked id can be
        // turned into a value.
        val radioValues = radioButtons.zip(values).associate { (button, value) ->
            button.id to value
        }
        val radioBindings = RadioBindings(radioGroup, radioValues, radioButtons)
        container.addView(radioGroup)

        // Add button
        val addButton = Button(ctx).apply {
            text = getString(R.string.security_privacy_domain_add)
            gravity = Gravity.CENTER
            setOnClickListener(
                AddButtonListener(inputs, radioBindings, this@SitePermissionExceptionFragment, perm, this, ctx)
            )
        }
        container.addView(addButton, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ))

        // On TV, make all interactive views focusable in DPAD traversal order.
        if (DeviceUtils.isTelevision(ctx)) {
            // The list order defines DPAD order: the input field, the radio buttons from top to
            // bottom, then the add button.
            val interactiveViews = buildList<View> {
                add(inputField)
                addAll(radioButtons)
                add(addButton)
            }
            interactiveViews.forEach {
                // Only views still lacking an id get one; the radio buttons already have theirs.
                // The nextFocus links need real ids.
                if (it.id == View.NO_ID) it.id = View.generateViewId()
                it.isFocusable = true
            }
            // Radio buttons: focusable only during DPAD traversal, not touch
            radioButtons.forEach { it.isFocusableInTouchMode = false }
            // Like the radio buttons, the add button takes focus only during DPAD traversal; the
            // input field's touch-mode focus is left unchanged.
            addButton.isFocusableInTouchMode = false

            // Linear wiring: up goes to the previous view, down to the next one;
            // the first and last views point to themselves.
            interactiveViews.forEachIndexed { i, view ->
                val prev = interactiveViews.getOrNull(i - 1)
                val next = interactiveViews.getOrNull(i + 1)
                // Example with two radio buttons (four views): the input field's up target is
                // itself, and the add button's down target is itself, so focus stops at both ends
                // instead of leaving the form.
                view.nextFocusUpId = prev?.id ?: view.id
                view.nextFocusDownId = next?.id ?: view.id
            }
            // Posted so the focus request runs after the view is attached, not during creation.
            scroll.post { inputField.requestFocus() }
        }

        return scroll
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to the generic add-exception title when the permission is unknown.
        val title = permission?.let { getString(it.titleRes) }
            ?: getString(R.string.site_settings_add_exception)
        (activity as? SettingsActivity)?.openSettingsDetail(title)
    }
}
