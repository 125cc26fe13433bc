/*
 * Builds in code a form for adding a host exception to one permission type: a host input, one
 * radio button per allowed setting, and an add button. The type comes from the "permission_type"
 * argument in onCreate. The form appears only when that type resolves and both the permissions and
 * exceptions flags are on; otherwise an empty scrolling view is returned. InputBinding and
 * RadioGroupBinding wrap the input and radio group and go, with the type and the button, to
 * AddExceptionClickListener. On TV devices the focusable views are linked into a vertical chain
 * and an initial focus request is posted.
 */
package com.torlelio.superapp.product.quicksearch.settings.browser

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
import com.torlelio.superapp.shared.settings.screen.SettingsActivity
import unnamed.AddExceptionClickListener
import unnamed.BaseFragment
import unnamed.DeviceUtils
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.FocusRequestRunnable
import unnamed.InputBinding
import unnamed.PermissionSetting
import unnamed.PermissionType
import unnamed.RadioGroupBinding

class SitePermissionExceptionFragment : BaseFragment() {

    var permission: PermissionType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the argument is missing or matches no entry's id, which makes onCreateView
        // return the empty view.
        permission = arguments?.getString("permission_type")?.let { type ->
            PermissionType.entries.find { it.id == type }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val currentPermission = permission
        if (currentPermission != null && FlagReader[FeatureFlags.SITE_PERMISSIONS] && FlagReader[FeatureFlags.SITE_EXCEPTIONS]) {
            val column = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
            }
            // 24dp is converted to pixels and truncated, so density 2.0 gives 48px on each side;
            // the radio group below gets 16dp above and below the same way.
            val padding = (24.0f * context.resources.displayMetrics.density).toInt()
            column.setPadding(padding, padding, padding, padding)

            val contentView = LazyContentView(context).apply {
                contentColumn = column
                isFillViewport = true
            }

            val inputLayout = TextInputLayout(context)
            inputLayout.hint = getString(R.string.security_privacy_domain_hint)
            val input = TextInputEditText(inputLayout.context).apply {
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                setSingleLine(true)
            }
            inputLayout.addView(input)
            val hostBinding = InputBinding(inputLayout, input)
            column.addView(
                inputLayout,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )

            val radioGroup = RadioGroup(context)
            radioGroup.orientation = RadioGroup.VERTICAL
            radioGroup.setPadding(
                0,
                (context.resources.displayMetrics.density * 16.0f).toInt(),
                0,
                (context.resources.displayMetrics.density * 16.0f).toInt()
            )
            // Maps each radio button's generated id to its setting, so a checked id can be looked
            // up as a PermissionSetting; LinkedHashMap keeps the option order.
            val settingsById = LinkedHashMap<Int, PermissionSetting>()
            val options = if (currentPermission.supportsAsk) {
                listOf(PermissionSetting.ASK, PermissionSetting.ALLOW, PermissionSetting.BLOCK)
            } else {
                listOf(PermissionSetting.ALLOW, PermissionSetting.BLOCK)
            }
            val radioButtons = options.mapIndexed { index, setting ->
                val radioButton = RadioButton(context)
                radioButton.id = View.generateViewId()
                radioButton.text = getString(setting.title)
                // The first option starts checked: ASK for types that support it, otherwise ALLOW.
                radioButton.isChecked = index == 0
                settingsById[radioButton.id] = setting
                radioGroup.addView(radioButton)
                radioButton
            }
            val settingBinding = RadioGroupBinding(radioGroup, settingsById, radioButtons)
            column.addView(radioGroup)

            val addButton = Button(context)
            addButton.text = getString(R.string.security_privacy_domain_add)
            addButton.gravity = Gravity.CENTER
            addButton.setOnClickListener(
                AddExceptionClickListener(hostBinding, settingBinding, this, currentPermission, addButton, context, 1.toByte())
            )
            column.addView(
                addButton,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )

            // Non-TV devices stop here; the focus chain and initial focus below apply only on TV.
            if (!DeviceUtils.isTv(context)) {
                return contentView
            }

            // Chain the focusable views vertically for D-pad navigation
            val focusables = buildList<View> {
                add(input)
                addAll(radioButtons)
                add(addButton)
            }
            for (focusable in focusables) {
                // The input and the add button have no id yet, and nextFocus links need one; the
                // radio buttons already got ids above.
                if (focusable.id == View.NO_ID) {
                    focusable.id = View.generateViewId()
                }
                focusable.isFocusable = true
            }
            // Radio buttons and the add button are kept from taking focus when touched.
            for (radioButton in radioButtons) {
                radioButton.isFocusableInTouchMode = false
            }
            addButton.isFocusableInTouchMode = false
            // Each view points up to the previous one and down to the next, and the ends point to
            // themselves. With ask support the chain is input, ask, allow, block, add, so D-pad up
            // on the input or down on the button stays put.
            focusables.forEachIndexed { index, focusable ->
                focusable.nextFocusUpId = focusables.getOrNull(index - 1)?.id ?: focusable.id
                focusable.nextFocusDownId = focusables.getOrNull(index + 1)?.id ?: focusable.id
            }

            // Posted rather than run directly, so it runs once the returned view is attached.
            contentView.post(FocusRequestRunnable(input, 1.toByte()))
            return contentView
        }

        // Fallback when the type or either flag is missing: an empty scrollable view with no form.
        return LazyContentView(context).apply {
            isFillViewport = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title falls back to the add-exception string when no type was resolved.
        val title = permission?.title?.let { getString(it) } ?: getString(R.string.site_settings_add_exception)
        (activity as? SettingsActivity)?.showSearchResultOnPhone(title)
    }
}
