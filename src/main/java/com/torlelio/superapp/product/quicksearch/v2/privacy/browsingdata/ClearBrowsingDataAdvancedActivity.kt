/*
 * Shows a screen of checkboxes for choosing which kinds of browsing data to clear, with a clear
 * button kept in a separate bar that sits above the window chrome. onCreate exits early unless the
 * feature flag is on; otherwise it inflates both layouts into the app shell, fills the bindings,
 * restores the saved choices and wires the listeners. After that, each checkbox change and each
 * return to the STARTED state recompute option visibility, whether the button is enabled and the
 * note text. The lateinit bindings are assigned only in onCreate, so every other method depends on
 * onCreate having got past its flag and view checks.
 */
package com.torlelio.superapp.product.quicksearch.v2.privacy.browsingdata

import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.TypefaceSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import android.widget.CompoundButton
import com.google.android.material.snackbar.Snackbar as ShellSnackbar
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.CheckBox
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.foundation.appearance.ThemeColorResolver
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import kotlinx.coroutines.launch
import unnamed.ActionsBinding
import unnamed.ActionsFocusTask
import unnamed.AppShell
import unnamed.CheckBoxFocusListener
import unnamed.CheckChangeListener
import unnamed.ClearButtonClickListener
import unnamed.ClearSelection
import unnamed.DeferredPostTask
import unnamed.Defaults
import unnamed.DeviceUtils
import unnamed.ErrorUtils
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.IconDefault
import unnamed.IconModern
import unnamed.InsetMode
import unnamed.InsetTarget
import unnamed.LazyValue
import unnamed.MainBinding
import unnamed.OptionsMenuDelegate
import unnamed.RefreshBookmarksAction
import unnamed.ShellConfig
import unnamed.ToolbarState
import unnamed.TypefaceProvider
import unnamed.UiMode
import unnamed.ViewFinder
import unnamed.ViewLookup
import unnamed.ViewPlacement
import unnamed.VoiceFlag
import unnamed.WindowInsetsHelper

/**
 * The two Owner interfaces give CheckChangeListener and RefreshBookmarksAction a way to call back
 * into onCheckChanged and onRefresh.
 */
class ClearBrowsingDataAdvancedActivity : BaseActivity(), CheckChangeListener.Owner, RefreshBookmarksAction.Owner {

    /**
     * These three are assigned only in onCreate, and reading one before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: MainBinding
    private lateinit var appShell: AppShell
    private lateinit var actions: ActionsBinding
    /**
     * While this is null, the menu callbacks return false or fall through to super.
     */
    private var optionsMenuHelper: OptionsMenuDelegate? = null

    private val themeStyle = UiMode.MODERN
    override fun uiMode(): UiMode = themeStyle

    /**
     * Holds 0 until onCreate resolves the theme colour, so buildNoteText must not run before that.
     */
    private var secondaryTextColor: Int = 0
    private val typefaceLazy = LazyValue(TypefaceProvider())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before any lateinit field is assigned, so no other method here may run on a
        // finished instance.
        if (!FlagReader.read(FeatureFlags.CLEAR_BROWSING_DATA)) {
            finish()
            return
        }

        // Reports a view that is missing from an inflated layout
        fun reportMissing(root: View, id: Int) {
            ErrorUtils.fail("Missing required view with ID: " + root.resources.getResourceName(id))
        }

        appShell = inflateScreen(DEFAULT_OPTIONS)
        val screenContainer = appShell.screenContainer()
        // attachToRoot is false so the container's layout params are applied, and the view is then
        // added by hand on the next line.
        val view = layoutInflater.inflate(R.layout.v2_activity_clear_browsing_data, screenContainer, false)
        screenContainer.addView(view)

        val cache = ViewLookup.findChild(view, R.id.caches_data) as CheckBox?
            ?: return reportMissing(view, R.id.caches_data)
        val note = ViewLookup.findChild(view, R.id.clear_browsing_data_note) as TextView?
            ?: return reportMissing(view, R.id.clear_browsing_data_note)
        // This is a hard cast, so a different root type in the layout throws here rather than
        // being reported.
        val root = view as LazyContentView
        val cookies = ViewLookup.findChild(view, R.id.cookies_data) as CheckBox?
            ?: return reportMissing(view, R.id.cookies_data)
        val downloads = ViewLookup.findChild(view, R.id.downloads_data) as CheckBox?
            ?: return reportMissing(view, R.id.downloads_data)
        val forms = ViewLookup.findChild(view, R.id.forms_data) as CheckBox?
            ?: return reportMissing(view, R.id.forms_data)
        val history = ViewLookup.findChild(view, R.id.history_data) as CheckBox?
            ?: return reportMissing(view, R.id.history_data)
        val openTabs = ViewLookup.findChild(view, R.id.open_tabs_data) as CheckBox?
            ?: return reportMissing(view, R.id.open_tabs_data)
        val searchHistory = ViewLookup.findChild(view, R.id.search_history_data) as CheckBox?
            ?: return reportMissing(view, R.id.search_history_data)
        val siteSettings = ViewLookup.findChild(view, R.id.site_settings_data) as CheckBox?
            ?: return reportMissing(view, R.id.site_settings_data)
        // The arguments are positional and most of them are CheckBox, so swapping two of them
        // would still compile but would wire the wrong option.
        binding = MainBinding(
            cache,
            note,
            root,
            cookies,
            downloads,
            forms,
            history,
            openTabs,
            searchHistory,
            siteSettings
        )

        // Inflated against the content container only to get layout params; the view is attached
        // as an overlay instead.
        val actionsView = layoutInflater.inflate(
            R.layout.v2_activity_clear_browsing_data_actions,
            appShell.contentContainer(),
            false
        )
        val actionsRoot = actionsView as LinearLayout
        val clearButton = ViewLookup.findChild(actionsView, R.id.clear_data_button) as Button?
            ?: return reportMissing(actionsView, R.id.clear_data_button)
        actions = ActionsBinding(actionsRoot, actionsRoot, clearButton)

        appShell.addOverlay(actions.root, ViewPlacement.ABOVE_CHROME)

        optionsMenuHelper = OptionsMenuDelegate(this)
        // Insets are skipped on TV. On API 30+ the content takes only the top inset and the action
        // bar takes the bottom inset; on older versions the content takes all of them.
        if (!DeviceUtils.isTv(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsHelper.install(
                    InsetTarget(
                        appShell.contentContainer(),
                        InsetMode.TOP_ONLY
                    ),
                    InsetTarget(
                        actions.root,
                        InsetMode.BOTTOM_ONLY
                    )
                )
            } else {
                WindowInsetsHelper.install(
                    InsetTarget(
                        appShell.contentContainer(),
                        InsetMode.FULL
                    )
                )
            }
        }

        // Attached only after the overlay and insets are set up.
        appShell.attachTo(this)

        val navIcon = if (DeviceUtils.isTv(this)) IconDefault.BACK else IconModern.BACK
        appShell.setToolbar(
            ToolbarState(
                title = getString(R.string.security_privacy_clear_browsing_data),
                navigationIcon = navIcon
            )
        )

        // Resolved through the shell's own context, so the colour follows the shell theme.
        secondaryTextColor = ThemeColorResolver.resolveColorAttribute(
            appShell.rootView().context,
            R.attr.colorOnSurfaceVariant
        )

        updateOptionVisibility()

        val prefs = Defaults

        // Saved choices default to history, cookies and cache on, and all others off. On a first
        // run, three boxes are checked and the button starts enabled.
        applySelection(
            ClearSelection(
                history = prefs.getBoolean("clear_data_sel_history", true),
                cookies = prefs.getBoolean("clear_data_sel_cookies", true),
                cache = prefs.getBoolean("clear_data_sel_cache", true),
                formData = prefs.getBoolean("clear_data_sel_forms", false),
                searchHistory = prefs.getBoolean("clear_data_sel_search_history", false),
                downloads = prefs.getBoolean("clear_data_sel_downloads", false),
                openTabs = prefs.getBoolean("clear_data_sel_open_tabs", false),
                siteSettings = prefs.getBoolean("clear_data_sel_site_settings", false)
            )
        )

        // A single listener is shared by every box. It is attached after applySelection, so
        // restoring state fires no callbacks, which is why the state is synced by hand just below.
        val checkListener = CheckChangeListener(this)
        for (item in getCheckBoxes()) {
            item.setOnCheckedChangeListener(checkListener)
        }
        updateClearButtonState()

        if (DeviceUtils.isTv(this)) {
            // Chain D-pad focus through the visible options and end on the clear button
            val visibleCheckBoxes = getCheckBoxes().filter { it.visibility == View.VISIBLE }
            visibleCheckBoxes.forEachIndexed { index, checkBox ->
                checkBox.isFocusable = true
                checkBox.isFocusableInTouchMode = false
                // The first visible box points up to itself and the last points down to the clear
                // button, so focus cannot leave the list at either end.
                checkBox.nextFocusUpId = visibleCheckBoxes.getOrNull(index - 1)?.id ?: checkBox.id
                checkBox.nextFocusDownId = visibleCheckBoxes.getOrNull(index + 1)?.id ?: getClearButton().id
                checkBox.onFocusChangeListener = CheckBoxFocusListener(this)
            }
            getClearButton().isFocusable = true
            getClearButton().isFocusableInTouchMode = false
            // With no visible boxes this is NO_ID, and down from the button stays on the button.
            getClearButton().nextFocusUpId = visibleCheckBoxes.lastOrNull()?.id ?: View.NO_ID
            getClearButton().nextFocusDownId = getClearButton().id
            // Both tasks are posted so that they run after the views have been laid out.
            actions.root.post(ActionsFocusTask(this, binding))
            binding.root.post(
                DeferredPostTask(visibleCheckBoxes)
            )
        }

        getClearButton().setOnClickListener(ClearButtonClickListener(this, binding))

        // The coroutine belongs to lifecycleScope, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch(block = RefreshBookmarksAction(this))
    }

    /**
     * Always reports the back press as handled.
     */
    fun handleBackPress(): Boolean {
        backDispatcher().navigateBack()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean =
        optionsMenuHelper?.onCreateMenu(menu) ?: false


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The delegate gets the first chance at the item; super sees it only when the delegate
        // returns false or is absent.
        if (optionsMenuHelper?.onItemSelected(item) == true) return true
        return super.onOptionsItemSelected(item)
    }

    /**
     * All three arguments are ignored, because any change means recomputing everything from the
     * current checkbox states.
     */
    override fun onCheckChanged(kind: Int, button: CompoundButton, isChecked: Boolean) = updateClearButtonState()

    // Flags are read again each time the screen is started.
    override suspend fun onRefresh(kind: Int, argument: Any?) = repeatOnLifecycle(Lifecycle.State.STARTED) {
        updateOptionVisibility()
        updateClearButtonState()
    }

    /**
     * `any` stops at the first flag that is on. The site settings option shows if at least one of
     * these six flags is on.
     */
    private fun isAnyClearOptionEnabled(): Boolean = listOf(
        FeatureFlags.CLEAR_HISTORY,
        FeatureFlags.CLEAR_COOKIES,
        FeatureFlags.CLEAR_CACHE,
        FeatureFlags.CLEAR_FORMS,
        FeatureFlags.CLEAR_SEARCH_HISTORY,
        FeatureFlags.CLEAR_SITE_SETTINGS
    ).any(FlagReader::read)

    private fun updateOptionVisibility() {
        // Search history is gated by VoiceFlag, unlike the others, which use FeatureFlags.
        binding.searchHistory.isVisible = FlagReader.read(VoiceFlag.SEARCH_HISTORY)
        binding.downloads.isVisible = FlagReader.read(FeatureFlags.DOWNLOADS)
        binding.openTabs.isVisible = FlagReader.read(FeatureFlags.OPEN_TABS)
        binding.siteSettings.isVisible = isAnyClearOptionEnabled()
    }

    /**
     * Each flag-gated box is ANDed with its flag, so a hidden box starts unchecked. For example,
     * with downloads saved as true but DOWNLOADS off, the box is unchecked and cannot enable the
     * button.
     */
    private fun applySelection(selection: ClearSelection) {
        updateOptionVisibility()
        binding.history.isChecked = selection.history
        binding.cookies.isChecked = selection.cookies
        binding.cache.isChecked = selection.cache
        binding.forms.isChecked = selection.formData
        binding.searchHistory.isChecked = FlagReader.read(VoiceFlag.SEARCH_HISTORY) && selection.searchHistory
        binding.downloads.isChecked = FlagReader.read(FeatureFlags.DOWNLOADS) && selection.downloads
        binding.openTabs.isChecked = FlagReader.read(FeatureFlags.OPEN_TABS) && selection.openTabs
        binding.siteSettings.isChecked = isAnyClearOptionEnabled() && selection.siteSettings
    }

    /**
     * This order sets the TV focus chain from top to bottom.
     */
    private fun getCheckBoxes(): List<CheckBox> = listOf(
        binding.history,
        binding.cookies,
        binding.cache,
        binding.forms,
        binding.searchHistory,
        binding.downloads,
        binding.openTabs,
        binding.siteSettings,
    )

    private fun getClearButton(): Button = actions.button

    /**
     * Returns just the base string when body is null or blank. Otherwise it appends a newline and
     * the body, and styles only the body. With base "Ab" and body "Cd", the text is "Ab\nCd" and
     * the spans cover 3 to 5.
     */
    private fun buildNoteText(baseRes: Int, body: String?): CharSequence {
        val base: CharSequence = getString(baseRes)
        if (body.isNullOrBlank()) {
            return base
        }
        val builder = SpannableStringBuilder(base).append('\n')
        val start = builder.length
        builder.append(body)
        val p = typefaceLazy.value
        // With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of a span is not styled by
        // it.
        builder.setSpan(TypefaceSpan(p), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(
            RelativeSizeSpan(0.82f),
            start,
            builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            ForegroundColorSpan(
                secondaryTextColor
            ),
            start,
            builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    private fun updateClearButtonState() {
        val siteSettingsChecked = binding.siteSettings.isChecked
        // The button is enabled while at least one box is checked; with every box unchecked it is
        // disabled.
        getClearButton().isEnabled = getCheckBoxes().any(CheckBox::isChecked)
        // Checking site settings switches the note to the destructive wording.
        binding.note.text =
            getString(if (siteSettingsChecked) R.string.browsing_data_clear_dialog_destructive_note else R.string.browsing_data_clear_dialog_note)
    }

    fun showSnackbar(messageRes: Int) {
        val root = appShell.rootView()
        // -1 is Snackbar.LENGTH_SHORT.
        ShellSnackbar.make(root, messageRes, -1).apply {
            // When an anchor view is found, the snackbar appears above it rather than at the
            // bottom of root.
            ViewFinder.findAnchor(root)?.let { setAnchorView(it) }
            AppShell.attachSnackbar(this)
            show()
        }
    }

    private companion object {
        /**
         * A single ShellConfig is shared by every instance of this activity.
         */
        private val DEFAULT_OPTIONS = ShellConfig()
    }
}
