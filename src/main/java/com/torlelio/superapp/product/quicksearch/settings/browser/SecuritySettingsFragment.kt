/*
 * Drives a security and privacy settings screen. onCreatePreferences inflates preferences backed
 * by SettingsDataStore, setupPreferences wires listeners and loads the device lock state, and
 * refreshPreferences recomputes enablement, titles, summaries and helper jobs from the fragment's
 * flags. setupPreferences fills deviceSecure and lockEnabled, which refreshPreferences reads, so a
 * refresh run before setup sees both as false. The whitelist and custom blocklist are read from
 * Defaults by key, shown as counted summaries and browsed through showDomainListDialog. stateJob
 * and visibilityJob are rebuilt on each refresh, and they and lifecycleCollector's job are
 * cancelled in onDestroyView.
 */
package com.torlelio.superapp.product.quicksearch.settings.browser

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.coroutineScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.google.android.material.snackbar.Snackbar
import com.torlelio.nextui.component.TextInputEditText
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.nextui.component.dialog.DialogInput
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AnimationSettings
import unnamed.AppResources
import unnamed.BrowserEngine
import unnamed.CallbackHolder
import unnamed.ContrastController
import unnamed.ControllerJob
import unnamed.Defaults
import unnamed.DeviceUtils
import unnamed.DomainItemClickListener
import unnamed.IncognitoConfirmListener
import unnamed.LoaderState
import unnamed.PreferenceClickListener
import unnamed.RecyclerAdapter
import unnamed.RecyclerScrollTask
import unnamed.SecurityObserver
import unnamed.SecurityStateApplier
import unnamed.SecurityStateLoader
import unnamed.SettingsDataStore
import unnamed.SnackbarAnchors
import unnamed.SnackbarStyler
import unnamed.UnitValue
import unnamed.ViewAccessibility
import unnamed.ViewBundle
import java.util.Objects

class SecuritySettingsFragment : BaseSettingsPreferenceFragment() {

    /**
     * Every preference reference is nullable and used only through safe calls, so a reference that
     * is still null skips its step instead of throwing.
     */
    var clearBrowsingDataPreference: Preference? = null
    var parentalControlPreference: Preference? = null
    var parentalControlChangePreference: Preference? = null
    var biometricLoginPreference: Preference? = null
    var lockedDownloadsBiometricPreference: Preference? = null
    var lockedDownloadsPinPreference: Preference? = null
    var trackerBlockingPreference: Preference? = null
    var adBlockingPreference: Preference? = null
    var thirdPartyCookiesPreference: Preference? = null
    var crossSiteTrackingPreference: Preference? = null
    var protectionLevelPreference: ListPreference? = null
    var whitelistPreference: Preference? = null
    var customBlocklistPreference: Preference? = null
    var securityHelpPreference: Preference? = null
    var chromiumV8Preference: SwitchPreferenceCompat? = null

    /**
     * Shared across calls: refreshPreferences calls update, setupPreferences calls bind, and
     * onDestroyView cancels and clears its job.
     */
    val lifecycleCollector = ViewBundle(this, 10)
    /**
     * Replaced on every refreshPreferences call and cleared in onDestroyView; visibilityJob is
     * released, stateJob is cancelled.
     */
    var visibilityJob: CallbackHolder? = null
    var stateJob: ControllerJob? = null

    /**
     * A true hide flag drops that group's preferences from the list that refreshPreferences hands
     * to ContrastController.
     */
    var hideTrackingOptions = false
    var hideParentalOptions = false
    var hideDownloadOptions = false
    var pinConfigured = false
    /**
     * Assigned only at the end of setupPreferences and false until then.
     */
    var deviceSecure = false
    var lockEnabled = false

    /**
     * Rebuilds the whole screen state from the flags, so it can be called again at any time; each
     * call replaces the previous stateJob and visibilityJob.
     */
    fun refreshPreferences() {
        val sdk = deviceSecure
        val bioAvailable = lockEnabled
        // Both conditions are needed: hideParentalOptions true with pinConfigured false gives
        // false.
        val hasParental = hideParentalOptions && pinConfigured

        biometricLoginPreference?.K(bioAvailable)
        lockedDownloadsBiometricPreference?.K(bioAvailable)
        lockedDownloadsPinPreference?.K(true)

        lifecycleCollector.update()

        // Needs deviceSecure, an attached context and a positive UnitValue.hasActivity lookup; if
        // deviceSecure is false the result is false whatever the lookup would return.
        val parentalAgeCheckAvailable = when {
            sdk -> {
                val ctx = context
                ctx != null && UnitValue.hasActivity(
                    ctx,
                    "com.torlelio.superapp.product.quicksearch.privacy.parental.ParentalControlActivity"
                )
            }

            else -> false
        }

        parentalControlPreference?.K(parentalAgeCheckAvailable)
        // The change entry also needs hasParental, so it can be false while the main parental
        // entry is true.
        parentalControlChangePreference?.K(parentalAgeCheckAvailable && hasParental)

        biometricLoginPreference?.x(bioAvailable)
        lockedDownloadsBiometricPreference?.x(bioAvailable)
        lockedDownloadsPinPreference?.x(true)
        trackerBlockingPreference?.x(true)
        adBlockingPreference?.x(true)
        thirdPartyCookiesPreference?.x(true)
        crossSiteTrackingPreference?.x(true)
        protectionLevelPreference?.x(true)
        whitelistPreference?.x(true)
        customBlocklistPreference?.x(true)
        // The Chromium entry's first call depends on the current LoaderState engine, and its
        // summary is redrawn from the preference's own m0 state.
        chromiumV8Preference?.let {
            it.K(LoaderState.engine == BrowserEngine.CHROMIUM)
            it.x(it.V)
            updateChromiumSummary(it.m0)
        }
        parentalControlPreference?.x(true)
        parentalControlChangePreference?.x(hasParental)

        biometricLoginPreference?.J(getString(R.string.settings_biometric_login))
        lockedDownloadsBiometricPreference?.J(getString(R.string.locked_downloads_biometric))
        lockedDownloadsPinPreference?.J(getString(R.string.locked_downloads_pin_change))
        trackerBlockingPreference?.J(getString(R.string.security_privacy_tracker_blocking))
        adBlockingPreference?.J(getString(R.string.security_privacy_ad_blocking))
        thirdPartyCookiesPreference?.J(getString(R.string.settings_block_thirdparty_cookies))
        crossSiteTrackingPreference?.J(getString(R.string.security_privacy_cross_site_tracking))
        protectionLevelPreference?.J(getString(R.string.security_privacy_protection_level))
        whitelistPreference?.J(getString(R.string.security_privacy_whitelist))
        customBlocklistPreference?.J(getString(R.string.security_privacy_custom_blocklist))
        chromiumV8Preference?.J(getString(R.string.security_privacy_chromium_v8_optimization))

        parentalControlPreference?.J(getString(R.string.parental_control_title))
        // Nine preferences get the accessibility treatment; the biometric login, third-party
        // cookie and Chromium entries are not in this list.
        listOf(
            lockedDownloadsBiometricPreference,
            lockedDownloadsPinPreference,
            trackerBlockingPreference,
            adBlockingPreference,
            crossSiteTrackingPreference,
            protectionLevelPreference,
            whitelistPreference,
            customBlocklistPreference,
            parentalControlPreference
        ).forEach { pref ->
            ViewAccessibility.applyTo(pref)
        }
        updateDomainSummaries()

        // The previous controller is cancelled before a new one is built, so repeated refreshes
        // never leave two running.
        stateJob?.cancel()
        stateJob = null
        val downloadsHidden = hideDownloadOptions
        val trackingHidden = hideTrackingOptions
        val parentalHidden = hideParentalOptions
        // Each entry is kept only when its group flag is false and its V check passes; for
        // example, hideTrackingOptions true removes the cross-site, protection level and custom
        // blocklist entries at once.
        val hidden = listOfNotNull(
            lockedDownloadsBiometricPreference?.takeIf { !downloadsHidden && bioAvailable && it.V },
            lockedDownloadsPinPreference?.takeIf { !downloadsHidden && it.V },
            crossSiteTrackingPreference?.takeIf { !trackingHidden && it.V },
            protectionLevelPreference?.takeIf { !trackingHidden && it.V },
            customBlocklistPreference?.takeIf { !trackingHidden && it.V },
            parentalControlPreference?.takeIf { !parentalHidden && sdk && it.V }
        )
        stateJob = ContrastController.create(this, hidden)
        stateJob?.start()
        parentalControlChangePreference?.J(getString(R.string.parental_control_change))


        // Released before the check below, so when deviceSecure is false the field stays null
        // after the refresh.
        visibilityJob?.release()
        visibilityJob = null
        if (sdk) {
            val visiblePrefs = listOfNotNull(
                crossSiteTrackingPreference?.takeIf { it.V && !it.i() },
                protectionLevelPreference?.takeIf { it.V && !it.i() },
                customBlocklistPreference?.takeIf { it.V && !it.i() },
                parentalControlPreference?.takeIf { it.V && !it.i() }
            )
            // Built only from entries that pass V and fail i().
            visibilityJob = AnimationSettings.create(this, visiblePrefs)
            // The scroll task is posted to the RecyclerView's message queue rather than run here,
            // so it executes later on the main thread instead of during this call.
            visibilityJob?.also {
                (it.recyclerView as RecyclerView).post(
                    RecyclerScrollTask(
                        it.adapter as RecyclerAdapter, 1
                    )
                )
            }
        }
    }

    /**
     * Takes the state as a parameter, so callers can update the text for a value that is not yet
     * stored on the preference.
     */
    fun updateChromiumSummary(enabled: Boolean) {
        chromiumV8Preference?.G(
            getString(
                if (enabled) R.string.security_privacy_chromium_v8_optimization_enabled_sum
                else R.string.security_privacy_chromium_v8_optimization_disabled_sum
            )
        )
    }

    /**
     * The protection level entry gets the current value from Defaults, while both domain lists
     * show a count instead of their contents.
     */
    fun updateDomainSummaries() {
        protectionLevelPreference?.let { pref ->
            pref.Q(Defaults.current().protectionLevel)
        }

        whitelistPreference?.let { pref ->
            val items: List<String> = Defaults.getList("security_privacy_whitelist")
            // A count of 0 shows the empty text; a count of 3 picks the plural form for 3 and
            // formats it with 3.
            val count = items.size
            pref.G(
                if (count == 0) getString(R.string.security_privacy_whitelist_empty)
                else resources.getQuantityString(R.plurals.security_privacy_domain_count, count, count)
            )
        }

        customBlocklistPreference?.let { pref ->
            val items: List<String> = Defaults.getList("security_privacy_custom_blocklist")
            val count = items.size
            pref.G(
                if (count == 0) getString(R.string.security_privacy_custom_blocklist_empty)
                else resources.getQuantityString(R.plurals.security_privacy_domain_count, count, count)
            )
        }
    }

    /**
     * One dialog serves both lists; the flag selects the title, empty text and storage key, and
     * the same flag is handed to both listeners.
     */
    fun showDomainListDialog(isWhitelist: Boolean) {
        val title: Int
        val emptyMessage: Int
        val key: String
        if (isWhitelist) {
            title = R.string.security_privacy_whitelist
            emptyMessage = R.string.security_privacy_whitelist_empty
            key = "security_privacy_whitelist"
        } else {
            title = R.string.security_privacy_custom_blocklist
            emptyMessage = R.string.security_privacy_custom_blocklist_empty
            key = "security_privacy_custom_blocklist"
        }

        // Read once per dialog, so the rows shown and the list handed to DomainItemClickListener
        // are the same snapshot.
        val list: List<String> = Defaults.getList(key)

        val builder = AlertDialogBuilder(Objects.requireNonNull(requireContext()))
            .setActionAutoFocusOnTelevision(false)
            .setTitle(title)
            .setNegativeButton(R.string.download_dialog_cancel, null)
            .setPositiveButton(R.string.security_privacy_domain_add,
                IncognitoConfirmListener(
                    this,
                    isWhitelist, 7
                )
            )

        // With an empty list the dialog shows a message instead of rows; the add button is present
        // in both cases.
        if (list.isEmpty()) {
            builder.setMessage(emptyMessage)
        } else {
            val items = list.toTypedArray()
            builder.setItems(items,
                DomainItemClickListener(
                    this,
                    isWhitelist,
                    list, 1
                )
            )
        }
        builder.show()
    }

    /**
     * Wraps the text field in an outlined input and pads it so it lines up inside a dialog.
     */
    fun createDialogInputLayout(input: TextInputEditText): FrameLayout {
        val density = resources.displayMetrics.density
        // Padding is given in dp and converted to pixels with truncation: density 2.0 gives 48 and
        // 16, density 1.5 gives 36 and 12. The bottom padding stays 0.
        val horizontalPad = (24 * density).toInt()
        val verticalPad = (8 * density).toInt()

        val layout = FrameLayout(requireContext())
        layout.setPadding(horizontalPad, verticalPad, horizontalPad, 0)

        val textLayout = DialogInput.outlined(
            requireContext(),
            input
        )
        layout.addView(
            textLayout,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        )
        return layout
    }

    /**
     * Attaches one PreferenceClickListener per preference, each built with this fragment and its
     * own number from 0 to 10, and then loads the lock state. Must run while the fragment is
     * attached, because requireContext and requireActivity throw otherwise.
     */
    suspend fun setupPreferences() {
        clearBrowsingDataPreference?.onPreferenceClickListener =
            PreferenceClickListener(
                this,
                0
            )

        parentalControlPreference?.onPreferenceChangeListener =
            PreferenceClickListener(
                this,
                3
            )

        lockedDownloadsBiometricPreference?.onPreferenceChangeListener =
            PreferenceClickListener(
                this,
                2
            )

        crossSiteTrackingPreference?.onPreferenceChangeListener =
            PreferenceClickListener(
                this,
                1
            )

        protectionLevelPreference?.onPreferenceChangeListener =
            PreferenceClickListener(
                this,
                4
            )

        whitelistPreference?.onPreferenceClickListener =
            PreferenceClickListener(
                this,
                5
            )
        customBlocklistPreference?.onPreferenceClickListener =
            PreferenceClickListener(
                this,
                6
            )
        securityHelpPreference?.onPreferenceClickListener =
            PreferenceClickListener(
                this,
                7
            )
        // The checked state is read from AppResources each time setup runs, not from
        // SettingsDataStore.
        chromiumV8Preference?.let { pref ->
            pref.isChecked =
                AppResources.isChromiumV8OptimizationEnabled(
                    requireContext()
                )
            pref.onPreferenceChangeListener = PreferenceClickListener(this, 8)
        }

        lifecycleCollector.bind()

        parentalControlChangePreference?.onPreferenceClickListener =
            PreferenceClickListener(
                this,
                9
            )
        lockedDownloadsPinPreference?.onPreferenceClickListener =
            PreferenceClickListener(this, 10)
        // Evaluated before any suspension; a fragment that is detached or has no activity counts
        // as not secure.
        val secure =
            isAdded && activity != null && DeviceUtils.isSecure(
                requireActivity()
            )

        // Load the lock state in the background, then apply it on the main thread.
        val bioResult: Boolean = withContext(
            Dispatchers.IO,
            SecurityStateLoader(
                this, null, 8
            )
        )

        // The applier receives both values on Main; the fields below are assigned only after it
        // returns, so during that call they still hold their previous values.
        withContext(
            Dispatchers.Main, SecurityStateApplier(
                this, bioResult, secure, null
            )
        )
        deviceSecure = secure
        lockEnabled = bioResult

        // Launched in the view lifecycle scope, so this last step is cancelled when the view is
        // destroyed and does not hold setupPreferences open.
        viewLifecycleOwner.lifecycle.coroutineScope.launch(
            block = SecurityStateApplier(this, secure, null, 3)
        )
    }

    /**
     * Jobs are stopped before super.onDestroyView so none of them can touch preferences or views
     * after teardown starts.
     */
    override fun onDestroyView() {
        visibilityJob?.release()
        visibilityJob = null
        stateJob?.cancel()
        stateJob = null
        lifecycleCollector.job?.cancel(null)
        lifecycleCollector.job = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to the view lifecycle rather than the fragment, so it stops when
        // the view is destroyed.
        viewLifecycleOwner.lifecycle.coroutineScope.launch(
            block = SecurityObserver(this, null, 4)
        )
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Set before inflation so the inflated preferences read and write their values through
        // SettingsDataStore.
        preferenceManager.preferenceDataStore = SettingsDataStore
        setPreferencesFromResource(R.xml.activity_preferences_security, rootKey)
    }

    companion object {
        const val UNSET_STATE = 0

        /**
         * Does nothing when the fragment has no view, for example before its view exists or after
         * it is destroyed.
         */
        @JvmStatic
        fun showSnackbar(fragment: SecuritySettingsFragment, messageRes: Int) {
            val view = fragment.view
            if (view != null) {
                val snackbar = Snackbar.make(view, messageRes, Snackbar.LENGTH_SHORT)
                SnackbarStyler.style(snackbar)
                val anchor = SnackbarAnchors.find(view)
                // The snackbar is anchored only when SnackbarAnchors finds an anchor view;
                // otherwise it keeps its default position.
                if (anchor != null) {
                    snackbar.setAnchorView(anchor)
                }
                snackbar.show()
            }
        }
    }
}
