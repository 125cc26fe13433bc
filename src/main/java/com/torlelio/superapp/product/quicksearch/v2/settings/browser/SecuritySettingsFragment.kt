/*
 * Builds the browser security and privacy settings screen and keeps each preference's visibility,
 * enabled state, title and summary in step with device and stored state. onCreatePreferences binds
 * the preferences to Defaults.DEFAULT_PREFS and looks each one up by key. Once the view exists,
 * initPreferences attaches listeners, checks screen-lock and device support off the main thread,
 * and then launches refreshPreferences. refreshPreferences reads the flags that onObserverUpdate
 * loads from PrivacyStore and Defaults, and it replaces any earlier collector and highlight
 * banner. onDestroyView releases those objects and cancels the observer job.
 */
package com.torlelio.superapp.product.quicksearch.v2.settings.browser

import android.app.KeyguardManager
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.google.android.material.snackbar.Snackbar
import com.torlelio.nextui.component.TextInputEditText
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.nextui.component.dialog.DialogInput
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppShell
import unnamed.BrowserEngine
import unnamed.CallbackHolder
import unnamed.CancelableJob
import unnamed.ContrastController
import unnamed.Defaults
import unnamed.DeviceUtils
import unnamed.DomainItemListener
import unnamed.DomainRepository
import unnamed.IncognitoConfirmListener
import unnamed.LoaderState
import unnamed.PackageUtils
import unnamed.PreferenceHandler
import unnamed.PrivacyStore
import unnamed.RecyclerAdapter
import unnamed.ScrollRunnable
import unnamed.StateUtils
import unnamed.ViewBundle
import unnamed.ViewFinder

class SecuritySettingsFragment : BaseSettingsPreferenceFragment(), ViewBundle.Owner {

    var generalPreference: Preference? = null
    var parentalControlPreference: Preference? = null
    var parentalControlChangePreference: Preference? = null
    var biometricLoginPreference: Preference? = null
    var lockedDownloadsBiometricPreference: Preference? = null
    var pinChangePreference: Preference? = null
    var trackerBlockingPreference: Preference? = null
    var adBlockingPreference: Preference? = null
    var thirdPartyCookiesPreference: Preference? = null
    var crossSiteTrackingPreference: Preference? = null
    var protectionLevelPreference: ListPreference? = null
    var whitelistPreference: Preference? = null
    var blocklistPreference: Preference? = null
    var privacyPreference: Preference? = null
    var chromiumV8Preference: SwitchPreferenceCompat? = null

    /**
     * The banner and collector from the latest refresh are kept so that the next refresh or
     * onDestroyView can release or cancel them before anything replaces them.
     */
    var pendingBanner: CallbackHolder? = null
    var pendingCollector: CancelableJob? = null

    /**
     * These four flags are loaded by onObserverUpdate and read by refreshPreferences to choose
     * what is shown and what is listed.
     */
    var trackerSettingLocked = false
    var parentalLocked = false
    var biometricLocked = false
    var parentalPinSet = false
    /**
     * These two are written once by initPreferences after its device checks and then read on every
     * refresh.
     */
    var parentalAppInstalled = false
    var lockEnabled = false

    /**
     * The observer is built with this fragment as its ViewBundle.Owner, so onObserverStart and
     * onObserverUpdate are the callbacks it works through.
     */
    val stateObserver = ViewBundle(this, 9)

    fun updateListSummaries() {
        // The stored protection level is used directly as the list index, so it must fall within
        // the ListPreference's entries.
        protectionLevelPreference?.setValueIndex(DomainRepository.getSettings().protectionLevel)
        whitelistPreference?.let { pref ->
            val count = DomainRepository.getDomainList("security_privacy_whitelist").size
            // With no domains the summary is the fixed "empty" string. Otherwise count is passed
            // both as the plural quantity and as the format argument, so 3 domains selects the
            // plural form for 3 and fills in "3".
            pref.summary =
                if (count == 0) {
                    getString(R.string.security_privacy_whitelist_empty)
                } else {
                    resources.getQuantityString(
                        R.plurals.security_privacy_domain_count,
                        count,
                        count,
                    )
                }
        }
        blocklistPreference?.let { pref ->
            val count = DomainRepository.getDomainList("security_privacy_custom_blocklist").size
            pref.summary =
                if (count == 0) {
                    getString(R.string.security_privacy_custom_blocklist_empty)
                } else {
                    resources.getQuantityString(
                        R.plurals.security_privacy_domain_count,
                        count,
                        count,
                    )
                }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // initPreferences suspends, so it runs in the view's lifecycle scope and is cancelled if
        // the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch { initPreferences() }
    }

    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?,
    ) {
        // The data store is set before the XML is inflated, so the inflated preferences read and
        // write through Defaults.DEFAULT_PREFS and not the default shared preferences.
        preferenceManager.preferenceDataStore = Defaults.DEFAULT_PREFS
        setPreferencesFromResource(R.xml.v2_activity_preferences_security, rootKey)
        generalPreference = findPreference("clear_browsing_data")
        parentalControlPreference = findPreference("parental_control")
        parentalControlChangePreference = findPreference("parental_control_change")
        biometricLoginPreference = findPreference("biometric_login")
        lockedDownloadsBiometricPreference = findPreference("locked_downloads_enable_biometric")
        pinChangePreference = findPreference("locked_downloads_pin_change")
        trackerBlockingPreference = findPreference("content_blocking_trackers")
        adBlockingPreference = findPreference("content_blocking_ads")
        thirdPartyCookiesPreference = findPreference("block_thirdparty_cookies")
        crossSiteTrackingPreference = findPreference("security_strict_tracking_protection")
        protectionLevelPreference = findPreference("security_privacy_protection_level")
        whitelistPreference = findPreference(DomainRepository.WHITELIST)
        blocklistPreference = findPreference(DomainRepository.BLOCKLIST)
        chromiumV8Preference = findPreference("v8_optimizer_enabled")
    }

    suspend fun initPreferences() {
        generalPreference?.onPreferenceClickListener = PreferenceHandler(this, 0)
        parentalControlPreference?.onPreferenceChangeListener = PreferenceHandler(this, 2)
        lockedDownloadsBiometricPreference?.onPreferenceChangeListener = PreferenceHandler(this, 1)
        crossSiteTrackingPreference?.onPreferenceChangeListener = PreferenceHandler(this, 10)
        protectionLevelPreference?.onPreferenceChangeListener = PreferenceHandler(this, 3)
        whitelistPreference?.onPreferenceClickListener = PreferenceHandler(this, 4)
        blocklistPreference?.onPreferenceClickListener = PreferenceHandler(this, 5)
        privacyPreference?.onPreferenceClickListener = PreferenceHandler(this, 6)

        chromiumV8Preference?.let {
            // The switch is seeded from PrivacyStore before its change listener is attached.
            it.isChecked = PrivacyStore.isV8OptimizationEnabled(requireContext())
            it.onPreferenceChangeListener = PreferenceHandler(this, 7)
        }

        stateObserver.initialize()

        parentalControlChangePreference?.onPreferenceClickListener = PreferenceHandler(this, 8)
        pinChangePreference?.onPreferenceClickListener = PreferenceHandler(this, 9)

        // isAdded and activity are checked first because requireActivity() throws when the
        // fragment is detached, and a detached fragment yields false.
        val supported = isAdded && activity != null && DeviceUtils.isSupported(requireActivity())
        val lockAvailable =
            withContext(Dispatchers.IO) {
                // Lock availability is true only when KeyguardManager reports a secure device. A
                // missing service gives false.
                requireContext().getSystemService(KeyguardManager::class.java)?.isDeviceSecure == true
            }
        // Visibility changes switch back to the main thread, because the IO block may have resumed
        // this coroutine elsewhere.
        withContext(Dispatchers.Main) {
            biometricLoginPreference?.isVisible = lockAvailable
            lockedDownloadsBiometricPreference?.isVisible = lockAvailable
            parentalControlPreference?.isVisible = supported
        }
        this.parentalAppInstalled = supported
        this.lockEnabled = lockAvailable

        // refreshPreferences runs as its own coroutine only after both flags above are stored,
        // since it reads them and does not repeat the checks.
        viewLifecycleOwner.lifecycleScope.launch {
            refreshPreferences()
        }
    }

    fun refreshPreferences() {
        val appInstalled = parentalAppInstalled
        val isLocked = lockEnabled
        // showChange is taken before stateObserver.update() runs below, so it reflects the
        // parental flags as they stood when the refresh began.
        val showChange = parentalLocked && parentalPinSet

        biometricLoginPreference?.isVisible = isLocked
        lockedDownloadsBiometricPreference?.isVisible = isLocked
        pinChangePreference?.isVisible = true

        stateObserver.update()

        // Parental control is shown only when the device check passed, a context is still
        // attached, and the parental control activity can be resolved. If any of these fails, both
        // parental entries are hidden.
        val installed =
            appInstalled &&
                context != null &&
                PackageUtils.isActivityAvailable(
                    requireContext(),
                    "com.torlelio.superapp.product.quicksearch.v2.privacy.parental.ParentalControlActivity",
                )
        parentalControlPreference?.isVisible = installed
        // The "change" entry also needs parental control to be on and a PIN to be set, so with no
        // PIN it stays hidden even when installed.
        parentalControlChangePreference?.isVisible = installed && showChange

        biometricLoginPreference?.isEnabled = isLocked
        lockedDownloadsBiometricPreference?.isEnabled = isLocked
        pinChangePreference?.isEnabled = true
        trackerBlockingPreference?.isEnabled = true
        adBlockingPreference?.isEnabled = true
        thirdPartyCookiesPreference?.isEnabled = true
        crossSiteTrackingPreference?.isEnabled = true
        protectionLevelPreference?.isEnabled = true
        whitelistPreference?.isEnabled = true
        blocklistPreference?.isEnabled = true
        chromiumV8Preference?.let {
            // V8 optimization applies only to the Chromium engine. Enabled mirrors visibility, and
            // the summary follows the switch's current checked state.
            it.isVisible = LoaderState.browserEngine == BrowserEngine.CHROMIUM
            it.isEnabled = it.isVisible
            updateChromiumV8Summary(it.isChecked)
        }
        parentalControlPreference?.isEnabled = true
        parentalControlChangePreference?.isEnabled = showChange

        biometricLoginPreference?.title = getString(R.string.settings_biometric_login)
        lockedDownloadsBiometricPreference?.title = getString(R.string.locked_downloads_biometric)
        pinChangePreference?.title = getString(R.string.locked_downloads_pin_change)
        trackerBlockingPreference?.title = getString(R.string.security_privacy_tracker_blocking)
        adBlockingPreference?.title = getString(R.string.security_privacy_ad_blocking)
        thirdPartyCookiesPreference?.title = getString(R.string.settings_block_thirdparty_cookies)
        crossSiteTrackingPreference?.title = getString(R.string.security_privacy_cross_site_tracking)
        protectionLevelPreference?.title = getString(R.string.security_privacy_protection_level)
        whitelistPreference?.title = getString(R.string.security_privacy_whitelist)
        blocklistPreference?.title = getString(R.string.security_privacy_custom_blocklist)
        chromiumV8Preference?.title = getString(R.string.security_privacy_chromium_v8_optimization)
        parentalControlPreference?.title = getString(R.string.parental_control_title)

        LoaderState.decorate(lockedDownloadsBiometricPreference)
        LoaderState.decorate(pinChangePreference)
        LoaderState.decorate(trackerBlockingPreference)
        LoaderState.decorate(adBlockingPreference)
        LoaderState.decorate(crossSiteTrackingPreference)
        LoaderState.decorate(protectionLevelPreference)
        LoaderState.decorate(whitelistPreference)
        LoaderState.decorate(blocklistPreference)
        LoaderState.decorate(parentalControlPreference)

        updateListSummaries()

        // The previous collector is cancelled before a new one is attached, so at most one
        // collector from this fragment runs at a time.
        pendingCollector?.cancel()
        pendingCollector = null

        // Visible preferences whose related setting has not been used yet
        val stateInfo = listOf(
            (lockedDownloadsBiometricPreference?.takeIf { !biometricLocked && isLocked && it.isVisible }),
            (pinChangePreference?.takeIf { !biometricLocked && it.isVisible }),
            (crossSiteTrackingPreference?.takeIf { !trackerSettingLocked && it.isVisible }),
            (protectionLevelPreference?.takeIf { !trackerSettingLocked && it.isVisible }),
            (blocklistPreference?.takeIf { !trackerSettingLocked && it.isVisible }),
            (parentalControlPreference?.takeIf { !parentalLocked && appInstalled && it.isVisible })
        ).filterNotNull()

        // The collector receives only the preferences that are visible and still unused.
        pendingCollector = StateUtils.attach(this, stateInfo)
        pendingCollector?.start()

        parentalControlChangePreference?.title = getString(R.string.parental_control_change)
        // The old banner is released on every refresh, so when appInstalled is false no banner
        // remains from an earlier pass.
        pendingBanner?.release()
        pendingBanner = null
        if (appInstalled) {
            // This list holds entries that are shown but disabled, judged after
            // LoaderState.decorate has run on them.
            val stateInfo = listOf(
                (crossSiteTrackingPreference?.takeIf { it.isVisible && !it.isEnabled }),
                (protectionLevelPreference?.takeIf { it.isVisible && !it.isEnabled }),
                (blocklistPreference?.takeIf { it.isVisible && !it.isEnabled }),
                (parentalControlPreference?.takeIf { it.isVisible && !it.isEnabled })
            ).filterNotNull()

            val banner = ContrastController.highlight(this, stateInfo)
            pendingBanner = banner
            if (banner != null) {
                val msgElement = banner.recyclerView as RecyclerView
                // post queues the ScrollRunnable to run on the RecyclerView's thread after the
                // current pass, once the adapter can be read.
                msgElement.post(
                    ScrollRunnable(
                        banner.adapter as RecyclerAdapter,
                        1,
                    ),
                )
            }
        }
    }

    fun showDomainListDialog(isWhitelist: Boolean) {
        // The flag picks the storage key, the title and the empty text together, so both lists
        // share one dialog path.
        val prefKey = if (isWhitelist) "security_privacy_whitelist" else "security_privacy_custom_blocklist"
        val titleRes = if (isWhitelist) R.string.security_privacy_whitelist else R.string.security_privacy_custom_blocklist
        val emptyRes =
            if (isWhitelist) {
                R.string.security_privacy_whitelist_empty
            } else {
                R.string.security_privacy_custom_blocklist_empty
            }

        // The domain list is read once when the dialog opens. The item listener receives this same
        // list, so it does not follow changes made while the dialog is showing.
        val domains = DomainRepository.getDomainList(prefKey)

        val builder =
            AlertDialogBuilder(Objects.requireNonNull(requireContext()))
                .setActionAutoFocusOnTelevision(false)
                .setTitle(titleRes)
                .setNegativeButton(R.string.download_dialog_cancel, null)
                .setPositiveButton(
                    R.string.security_privacy_domain_add,
                    IncognitoConfirmListener(this, isWhitelist, 6),
                )

        // An empty list shows the empty message instead of items, since a dialog cannot show a
        // message and an item list together.
        if (domains.isEmpty()) {
            builder.setMessage(emptyRes)
        } else {
            builder.setItems(
                domains.toTypedArray<CharSequence>(),
                DomainItemListener(this, isWhitelist, domains, 0),
            )
        }
        builder.show()
    }

    fun updateChromiumV8Summary(isEnabled: Boolean) {
        chromiumV8Preference?.summary =
            getString(
                if (isEnabled) {
                    R.string.security_privacy_chromium_v8_optimization_enabled_sum
                } else {
                    R.string.security_privacy_chromium_v8_optimization_disabled_sum
                },
            )
    }

    fun createInputContainer(editText: TextInputEditText): FrameLayout {
        // dp values become pixels by multiplying by screen density and truncating. At density 2.0
        // the sides get 48 px and the top gets 16 px, and the bottom stays 0.
        val paddingPx = (24 * resources.displayMetrics.density).toInt()
        val containerPaddingVerticalPx = (8 * resources.displayMetrics.density).toInt()

        val frame =
            FrameLayout(requireContext()).apply {
                setPadding(paddingPx, containerPaddingVerticalPx, paddingPx, 0)
                // The outlined input fills the frame's width and wraps its own height.
                addView(
                    DialogInput.outlined(requireContext(), editText),
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                    ),
                )
            }
        return frame
    }

    override fun onDestroyView() {
        // The banner, collector and observer job are released before super.onDestroyView(), so
        // none of them outlives the view they reference.
        pendingBanner?.release()
        pendingBanner = null
        pendingCollector?.cancel()
        pendingCollector = null
        stateObserver.job?.cancel(null)
        stateObserver.job = null
        super.onDestroyView()
    }

    /** Parental control's state, read again on each refresh (the observer has nothing to follow between). */
    override fun onObserverStart(kind: Int): Job? {
        onObserverUpdate(kind)
        return null
    }

    override fun onObserverUpdate(kind: Int) {
        // The tracker and biometric flags read the same keys that the cross-site tracking and
        // locked-downloads biometric preferences are bound to, and both default to false when
        // unset.
        parentalLocked = PrivacyStore.isParentalControlOn()
        parentalPinSet = PrivacyStore.hasPin()
        trackerSettingLocked = Defaults.getBoolean("security_strict_tracking_protection", false)
        biometricLocked = Defaults.getBoolean("locked_downloads_enable_biometric", false)
    }

    companion object {
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun showSnackbar(
            fragment: SecuritySettingsFragment,
            messageRes: Int,
        ) {
            // The call does nothing once the fragment has no view, for example after
            // onDestroyView.
            val v = fragment.view ?: return
            Snackbar.make(v, messageRes, Snackbar.LENGTH_SHORT)
                .apply {
                    // The snackbar is anchored only when ViewFinder finds a view. Otherwise it
                    // keeps its default position.
                    ViewFinder.findAnchor(v)?.let { anchor -> setAnchorView(anchor) }
                    AppShell.styleSnackbar(this)
                }
                .show()
        }
    }
}
