/*
 * Runs the appearance settings screen: it inflates preferences backed by Defaults.DEFAULT_PREFS,
 * loads theme state and pushes it into the preference widgets. On refresh, loadAppearance stores
 * the loaded state in uiContext and the state shown in appearance, which falls back to a merge
 * with defaults when systemFontLoaded is false. refreshPreferences runs only when onRefresh gets a
 * non-null argument while the fragment is added. It updates each preference that is set and then
 * replaces contrastJob and fontList. onDestroyView releases both, so no job outlives the view.
 */
package com.torlelio.superapp.shared.settings.v2.appearance

import android.os.Bundle
import android.view.View
import androidx.lifecycle.coroutineScope
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.superapp.app.BaseApplication
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.google.android.material.color.DynamicColors
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.CallbackHolder
import unnamed.CancelableJob
import unnamed.ClickListener
import unnamed.ContrastController
import unnamed.ContrastLevel
import unnamed.DeviceUtils
import unnamed.Defaults
import unnamed.EqualizerCoroutine
import unnamed.FontNameFormatter
import unnamed.FontRegistry
import unnamed.JobStarter
import unnamed.ListController
import unnamed.ListControllerTask
import unnamed.Logger
import unnamed.MathUtils
import unnamed.MenuContinuation
import unnamed.RefreshBookmarksAction
import unnamed.SearchBarFocus
import unnamed.SessionRepository
import unnamed.SessionSource
import unnamed.ThemeState
import unnamed.ThemeStateLoader
import unnamed.ue2

class AppearanceSettingsFragment : BaseSettingsPreferenceFragment(), EqualizerCoroutine.Owner<Boolean>, RefreshBookmarksAction.Owner {

    var themeSelector: AppearanceSelectorPreference? = null
    var forceDarkWebPreference: SwitchPreferenceCompat? = null
    var contrastPreference: SwitchPreferenceCompat? = null
    var fontPreference: Preference? = null
    var dynamicColorPreference: Preference? = null
    /**
     * True only while refreshPreferences writes the contrast switch's checked state.
     */
    var isUpdating = false
    var systemFontLoaded = false
    /**
     * Holds the state as loaded, while appearance may include merged defaults.
     */
    var uiContext: ThemeState = SessionSource.currentState()
    var appearance: ThemeState = uiContext
    val trackedItems = LinkedHashSet<Any?>()
    var fontList: CallbackHolder? = null
    var contrastJob: CancelableJob? = null

    override fun onDestroyView() {
        fontList?.release()
        fontList = null
        contrastJob?.cancel()
        contrastJob = null
        // Jobs are cancelled and released before the view is torn down.
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, arguments: Bundle?) {
        super.onViewCreated(view, arguments)
        (requireActivity().application as BaseApplication).register(this)
        // Bound to the view lifecycle scope, so the coroutine is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycle.coroutineScope.launch(
            block = MenuContinuation(this, null, 4) as suspend CoroutineScope.() -> Unit
        )
    }

    override fun onCreatePreferences(bundle: Bundle?, s: String?) {
        // Set before inflating so the inflated preferences read and write this store.
        preferenceManager.preferenceDataStore = Defaults.DEFAULT_PREFS
        setPreferencesFromResource(R.xml.v2_activity_preferences_appearance, s)
        for (key in listOf("liquid_glass_settings", "wallpaper_settings")) {
            // Both keys share one click listener of kind 0.
            findPreference<Preference>(key)?.onPreferenceClickListener = ClickListener(this, 0)
        }
    }

    /** Whether the device offers dynamic colours. */
    override suspend fun onCoroutine(kind: Int): Boolean = DynamicColors.isDynamicColorAvailable()

    override suspend fun onRefresh(kind: Int, argument: Any?) {
        loadAppearance()
        // The state is reloaded even when the argument is null or the fragment is detached; only
        // the widget update is skipped.
        if (argument == null || !isAdded) return
        refreshPreferences()
    }

    suspend fun loadAppearance() {
        systemFontLoaded = withContext(
            ue2.b,
            EqualizerCoroutine(this, null, 2) as suspend CoroutineScope.() -> Boolean
        )
        SessionRepository.instance()
        val themeState = ThemeStateLoader.load()
        uiContext = themeState
        // When systemFontLoaded is false, the displayed state is SearchBarFocus.merge of the
        // loaded state with SearchBarFocus.defaults().
        appearance = if (systemFontLoaded) {
            themeState
        } else {
            SearchBarFocus.merge(themeState, SearchBarFocus.defaults())
        }
    }

    fun collectAppearance() {
        // Captured at call time and may be null when the fragment is detached.
        val currentActivity = activity
        viewLifecycleOwner.lifecycle.coroutineScope.launch(
            block = RefreshBookmarksAction(this, currentActivity, null, 4) as suspend CoroutineScope.() -> Unit
        )
    }

    /**
     * Computed at construction; if AppHolder.application is null it logs and throws, so the
     * fragment cannot be created before it is set.
     */
    val appId: String = AppIdProvider.appId(
        AppHolder.application ?: run {
            Logger.fail("Application runtime is not initialized yet.")
            throw NullPointerException()
        }
    )

    fun refreshPreferences() {
        themeSelector?.apply {
            title = getString(R.string.appearance_theme_mode_title)
            isEnabled = true

            val options = MathUtils.buildOptions(
                requireContext(),
                appearance
            )

            // Compared by equality: an unchanged option list is not resubmitted, scrolled or
            // notified.
            if (items != options) {
                items = options
                adapter.submitItems(options)
                // Scrolls only when a list is bound; otherwise the next bind performs the first
                // jump.
                if (recyclerView != null) {
                    scrollToSelectedNow()
                }
                notifyChanged()
            }
        }

        val forceDarkPackages = listOf(
            "com.torlelio.superapp",
            "com.quanoro.quicksearch",
            "com.quanoro.tvsearch",
            "com.quanoro.downloader",
        )
        // Visible only for the listed package names; it is updated only while the fragment is
        // attached to an activity.
        forceDarkWebPreference?.apply {
            if (isAdded && activity != null) {
                isVisible = requireActivity().packageName in forceDarkPackages
                title = getString(R.string.appearance_force_dark_web_contents)
                isEnabled = true
                onPreferenceClickListener = null
                shouldDisableView = true
            }
        }

        isUpdating = true
        contrastPreference?.apply {
            title = getString(R.string.appearance_contrast_title)
            summary = getString(R.string.appearance_contrast_summary)
            isChecked = appearance.contrast == ContrastLevel.HIGH
            isEnabled = true
        }
        isUpdating = false
        fontPreference?.apply {
            title = getString(R.string.appearance_font_title)
            summary = (
                when {
                    appearance.font.isDefault() -> getString(R.string.appearance_font_app_default)
                    appearance.font.id == "system_default" ->
                        getString(R.string.appearance_font_system_default)
                    appearance.font.familyName() != null -> FontNameFormatter.format(appearance.font.familyName()!!)
                    appearance.font.fontId() != null -> {
                        FontRegistry.find(appearance.font.fontId()!!)?.displayName
                            ?: getString(R.string.appearance_font_app_default)
                    }
                    else -> getString(R.string.appearance_font_app_default)
                }
            )
        }
        fontPreference?.isEnabled = true
        dynamicColorPreference?.apply {
            // Shown only when DeviceUtils.check is false and appId differs from the excluded id.
            isVisible = (
                !DeviceUtils.check(requireContext()) && appId != "com.quanoro.plus"
            )
        }
        // The previous job is cancelled first, so each refresh leaves at most one job from this
        // fragment; JobStarter.create may return null, and then nothing starts.
        contrastJob?.cancel()
        contrastJob = null
        val recyclerAdapter = JobStarter.create(this, emptyList())
        contrastJob = recyclerAdapter
        recyclerAdapter?.start()
        fontList?.release()
        fontList = null
        // A new font list is built only when DeviceUtils.check is true and systemFontLoaded is
        // false; the controller task is posted to the list view and runs after the current UI
        // message.
        if (DeviceUtils.check(requireContext()) && !systemFontLoaded) {
            val bg = ContrastController.create(this, emptyList())
            fontList = bg
            if (bg != null) {
                (bg.listView as RecyclerView).post(ListControllerTask(bg.controller as ListController, 1))
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
