/*
 * Shows a screen of checkboxes for choosing which kinds of browsing data to clear, with a footer
 * clear button that is enabled only while at least one box is checked. onCreate closes the screen
 * when its feature flag is off. Otherwise it inflates the content and footer into the shell, seeds
 * the boxes from stored preferences and wires the listeners. Several boxes are shown or hidden by
 * flags, and their checked state is gated by the same flags. Visibility and button state are
 * recomputed each time the screen reaches STARTED, and on tablets D-pad focus is chained through
 * the visible boxes.
 */
package com.torlelio.superapp.product.quicksearch.privacy.browsingdata

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.TypefaceSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle

import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.CheckBox
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.foundation.appearance.ThemeColorResolver
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity

import kotlinx.coroutines.launch

import unnamed.ActionsBinding
import unnamed.AppPreferences
import unnamed.AppShell
import unnamed.BindingErrors
import unnamed.ClearDataClickListener
import unnamed.ClearSelection
import unnamed.DeviceUtils
import unnamed.FeatureFlags4
import unnamed.FlagReader
import unnamed.IconDefault
import unnamed.IconModern
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.MainBinding
import unnamed.MessageBar
import unnamed.OptionsMenuDelegate
import unnamed.ShellConfig
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.ViewAnchors
import unnamed.ViewLookup
import unnamed.ViewPlacement
import unnamed.VoiceFlag
import unnamed.WindowInsetsHelper

class ClearBrowsingDataAdvancedActivity : BaseActivity() {
    /**
     * Assigned in onCreate only after every required view is found, so the helper methods below
     * must not run when onCreate returned early.
     */
    lateinit var binding: MainBinding
    lateinit var appShell: AppShell
    lateinit var actions: ActionsBinding
    var optionsMenu: OptionsMenuDelegate? = null
    /**
     * Stays 0 until onCreate resolves the theme color, and buildTitleWithSubtitle uses it as the
     * subtitle span color.
     */
    var secondaryTextColor: Int = 0

    companion object {
        @JvmField
        val DEFAULT_OPTIONS = ShellConfig()

        @JvmStatic
        fun hasAnyDataOptionEnabled(): Boolean =
            listOf(
                FeatureFlags4.siteDataFirst,
                FeatureFlags4.siteDataSecond,
                FeatureFlags4.siteDataThird,
                FeatureFlags4.siteDataFourth,
                FeatureFlags4.siteDataFifth,
                FeatureFlags4.siteDataSixth
            ).any { FlagReader.read(it) }
    }

    override val themeMode: UiMode = UiMode.LEGACY

    /**
     * Created on first use, so a title without a subtitle never builds the typeface.
     */
    private val typeface by lazy { Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL) }

    /**
     * Hands navigation to the back dispatcher and always reports the event as handled.
     */
    override fun onNavigateUpRequested(): Boolean {
        backDispatcher().navigateBack()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The flag is checked before anything is inflated, so a disabled screen leaves binding and
        // actions unassigned.
        if (!FlagReader.read(FeatureFlags4.clearBrowsingDataAdvanced)) {
            finish()
            return
        }

        // Looks up a required child view and reports it when the layout lacks it.
        fun <T : View> View.requireChild(id: Int): T? {
            // Returns null after reporting, and every caller below uses ?: return, so one missing
            // view ends onCreate at that point.
            val child: T? = ViewLookup.findChild(this, id)
            if (child == null) {
                BindingErrors.missingView("Missing required view with ID: " + resources.getResourceName(id))
            }
            return child
        }

        appShell = inflateScreen(DEFAULT_OPTIONS)
        val contentContainer = appShell.contentContainer
        val contentView = layoutInflater
            .inflate(R.layout.activity_clear_browsing_data, contentContainer, false)
        contentContainer.addView(contentView)
        // contentView is cast directly rather than looked up, so a layout root that is not a
        // LazyContentView throws here.
        binding =
            MainBinding(
                cachesBox = contentView.requireChild<CheckBox>(R.id.caches_data) ?: return,
                noteText = contentView.requireChild<TextView>(R.id.clear_browsing_data_note) ?: return,
                contentView = contentView as LazyContentView,
                cookiesBox = contentView.requireChild<CheckBox>(R.id.cookies_data) ?: return,
                downloadsBox = contentView.requireChild<CheckBox>(R.id.downloads_data) ?: return,
                formsBox = contentView.requireChild<CheckBox>(R.id.forms_data) ?: return,
                historyBox = contentView.requireChild<CheckBox>(R.id.history_data) ?: return,
                openTabsBox = contentView.requireChild<CheckBox>(R.id.open_tabs_data) ?: return,
                searchHistoryBox = contentView.requireChild<CheckBox>(R.id.search_history_data) ?: return,
                siteSettingsBox = contentView.requireChild<CheckBox>(R.id.site_settings_data) ?: return
            )

        // The footer layout is inflated against footerContainer for its layout params but is
        // attached through addOverlay instead.
        val actionsView = layoutInflater
            .inflate(
                R.layout.activity_clear_browsing_data_actions,
                appShell.footerContainer,
                false
            )
        val actionsRoot = actionsView as LinearLayout
        actions =
            ActionsBinding(
                actionsRoot,
                root = actionsRoot,
                clearButton = actionsView.requireChild<Button>(R.id.clear_data_button) ?: return
            )
        appShell.addOverlay(actionsRoot, ViewPlacement.ABOVE_CHROME)

        optionsMenu = OptionsMenuDelegate(this)

        // Insets are applied only on phones: on API 30 and up the top inset goes to the footer
        // container and the bottom inset to the actions root, while older versions give full
        // insets to the footer container alone.
        if (!DeviceUtils.isTablet(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsHelper.applyInsets(
                    InsetsListener(appShell.footerContainer, InsetMode.TOP_ONLY),
                    InsetsListener(actions.root, InsetMode.BOTTOM_ONLY)
                )
            } else {
                WindowInsetsHelper.applyInsets(
                    InsetsListener(appShell.footerContainer, InsetMode.FULL)
                )
            }
        }

        appShell.attachActivity(this)
        appShell.setToolbarState(
            ToolbarState(
                title = getString(R.string.security_privacy_clear_browsing_data),
                navigationIcon = if (DeviceUtils.isTablet(this)) {
                    IconModern
                } else {
                    IconDefault
                }
            )
        )

        // Resolved from the root container's context so the shell's theme applies, and it must be
        // set before any subtitle is built.
        secondaryTextColor = ThemeColorResolver.resolveColorAttribute(
            appShell.rootContainer.context,
            R.attr.colorOnSurfaceVariant
        )
        val clickBinding = binding
        updateCheckboxVisibility()
        // Defaults check history, cookies and cache and leave the rest unchecked, so with nothing
        // stored the clear button starts enabled.
        applySelectionState(
            ClearSelection(
                history = AppPreferences.getBoolean("clear_data_sel_history", true),
                cookies = AppPreferences.getBoolean("clear_data_sel_cookies", true),
                cache = AppPreferences.getBoolean("clear_data_sel_cache", true),
                forms = AppPreferences.getBoolean("clear_data_sel_forms", false),
                searchHistory = AppPreferences.getBoolean("clear_data_sel_search_history", false),
                downloads = AppPreferences.getBoolean("clear_data_sel_downloads", false),
                openTabs = AppPreferences.getBoolean("clear_data_sel_open_tabs", false),
                siteSettings = AppPreferences.getBoolean("clear_data_sel_site_settings", false)
            )
        )

        // One listener serves every box; it ignores which box changed and recomputes state from
        // all of them.
        val checkboxListener = android.widget.CompoundButton.OnCheckedChangeListener { _, _ ->
            updateClearButtonState()
        }

        // Listeners are attached only after the selection is applied, so restoring state does not
        // fire them, which is why the state is computed once by hand just below.
        getCheckBoxes().forEach { checkBox ->
            checkBox.setOnCheckedChangeListener(checkboxListener)
        }

        updateClearButtonState()

        if (DeviceUtils.isTablet(this)) {
            // The visible set is taken once here, so later visibility refreshes on STARTED do not
            // rebuild the focus chain.
            val checkboxes = getCheckBoxes().filter {
                it.visibility == View.VISIBLE
            }

            // Chain D-pad focus through the visible checkboxes down to the clear button.
            checkboxes
                .forEachIndexed { index, checkBox ->
                    checkBox.run {
                        isFocusable = true
                        isFocusableInTouchMode = false
                        // The first box points up to itself and the last points down to the clear
                        // button; with history, cookies, cache and forms visible, forms moves down
                        // to the button.
                        nextFocusUpId = (checkboxes.getOrNull(index - 1) ?: this).id
                        nextFocusDownId = (checkboxes.getOrNull(index + 1) ?: getClearButton()).id
                        // Focusing the first checkbox scrolls the list back to the top.
                        onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                            if (hasFocus && index == 0) {
                                binding.contentView.smoothScrollTo(0, 0)
                            }
                        }
                    }
                }

            getClearButton().run {
                isFocusable = true
                isFocusableInTouchMode = false
                // Up goes to the last visible box, or -1 when none are visible, and down points to
                // the button itself so focus stays there.
                nextFocusUpId = checkboxes.lastOrNull()?.id ?: -1
                nextFocusDownId = id
            }

            with(actions.root) {

                // Posted so the footer has been measured, and the bottom padding equal to its
                // height lets the last box scroll clear of the overlay.
                post {
                    binding.contentView.setPadding(
                        binding.contentView.paddingLeft,
                        binding.contentView.paddingTop,
                        binding.contentView.paddingRight,
                        actions.root.height
                    )
                }
                // Posted on the content view so initial focus is requested after layout.
                binding.contentView.post {
                    checkboxes.firstOrNull()?.requestFocus()
                }
            }
        }

        getClearButton().setOnClickListener(ClearDataClickListener(this, clickBinding))

        // The block runs again on each entry to STARTED, so flag changes made while the screen was
        // stopped show up when it returns.
        lifecycle.coroutineScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                updateCheckboxVisibility()
                updateClearButtonState()
            }
        }
    }

    /**
     * Returns false when no delegate exists, so no menu is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu) =
        optionsMenu?.createMenu(menu) ?: false

    /**
     * The delegate gets the item first, and only an unhandled item falls back to the base
     * activity.
     */
    override fun onOptionsItemSelected(item: MenuItem) =
        optionsMenu?.onItemSelected(item) == true || super.onOptionsItemSelected(item)


    /**
     * Search history is gated by VoiceFlag, downloads and open tabs by their own FeatureFlags4
     * flags, and site settings by any of the six site data flags.
     */
    fun updateCheckboxVisibility() {
        binding.searchHistoryBox.visibility =
            if (FlagReader.read(VoiceFlag.searchHistory)) View.VISIBLE else View.GONE
        binding.downloadsBox.visibility =
            if (FlagReader.read(FeatureFlags4.clearDownloads)) View.VISIBLE else View.GONE
        binding.openTabsBox.visibility =
            if (FlagReader.read(FeatureFlags4.clearOpenTabs)) View.VISIBLE else View.GONE
        binding.siteSettingsBox.visibility =
            if (hasAnyDataOptionEnabled()) View.VISIBLE else View.GONE
    }

    /**
     * A gated box is checked only when both its flag and the saved choice are true; for example, a
     * saved downloads choice of true with clearDownloads off leaves that box unchecked.
     */
    fun applySelectionState(selection: ClearSelection) {
        updateCheckboxVisibility()
        binding.historyBox.isChecked = selection.history
        binding.cookiesBox.isChecked = selection.cookies
        binding.cachesBox.isChecked = selection.cache
        binding.formsBox.isChecked = selection.forms
        binding.searchHistoryBox.isChecked =
            FlagReader.read(VoiceFlag.searchHistory) && selection.searchHistory
        binding.downloadsBox.isChecked =
            FlagReader.read(FeatureFlags4.clearDownloads) && selection.downloads
        binding.openTabsBox.isChecked =
            FlagReader.read(FeatureFlags4.clearOpenTabs) && selection.openTabs
        binding.siteSettingsBox.isChecked =
            hasAnyDataOptionEnabled() && selection.siteSettings
    }

    /**
     * The order of this list sets the tablet focus order, and it covers hidden boxes too.
     */
    fun getCheckBoxes(): List<CheckBox> =
        listOf(
            binding.historyBox,
            binding.cookiesBox,
            binding.cachesBox,
            binding.formsBox,
            binding.searchHistoryBox,
            binding.downloadsBox,
            binding.openTabsBox,
            binding.siteSettingsBox
        )

    fun getClearButton(): Button = actions.clearButton

    /**
     * Returns the plain string when the secondary text is null or blank; otherwise the secondary
     * text goes on a second line styled with spans.
     */
    fun buildTitleWithSubtitle(
        @StringRes primaryRes: Int,
        secondaryText: String?
    ): CharSequence {
        val primaryText = getString(primaryRes)
        if (secondaryText.isNullOrBlank()) {
            return primaryText
        }
        return SpannableStringBuilder(primaryText).apply {
            append('\n')
            // Taken after the newline, so the spans cover only the secondary text; for a
            // 5-character primary, start is 6.
            val start = length
            append(secondaryText)
            setSpan(TypefaceSpan(typeface), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(
                RelativeSizeSpan(0.82f), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(secondaryTextColor),
                start,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Counts hidden boxes as well, since isChecked does not depend on visibility.
     */
    fun updateClearButtonState() {
        getClearButton().setEnabled(
            getCheckBoxes()
                .any { it.isChecked }
        )
        // The destructive note replaces the normal one whenever site settings is checked.
        binding.noteText.setText(
            if (binding.siteSettingsBox.isChecked) {
                R.string.browsing_data_clear_dialog_destructive_note
            } else {
                R.string.browsing_data_clear_dialog_note
            }
        )
    }

    fun showSnackbar(@StringRes resId: Int) {
        val rootContainer = appShell.rootContainer
        MessageBar.make(
            rootContainer,
            resId,
            -1
        ).apply {
            // Anchors the message only when an anchor view is found under the root container.
            ViewAnchors.findAnchorView(rootContainer)?.let { setAnchor(it) }
        }.show()
    }
}
