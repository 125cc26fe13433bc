/*
 * Main settings screen. It loads its XML into a screen backed by Defaults.DEFAULT_PREFS, builds a
 * PreferenceAdapter with true, and once the view exists launches SettingsStartBlock in the view
 * lifecycle's coroutine scope. setUpPreferences runs SettingsLoadBlock through withContext, then
 * sets each row's visibility from the package name, feature flags, PackageGate and the host
 * activity, and finally gives every row a ClickListener with its own id. Nothing in this class
 * assigns the fourteen nullable Preference fields, so each step on a field is skipped while it is
 * null.
 */
package com.torlelio.superapp.shared.settings.v2.screen

import android.os.Bundle
import android.view.View
import androidx.lifecycle.coroutineScope
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.ClickListener
import unnamed.Defaults
import unnamed.DragCallback
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.PackageGate
import unnamed.PreferenceAdapter
import unnamed.PreferenceHelper
import unnamed.SettingsLoadBlock
import unnamed.SettingsStartBlock
import unnamed.ue2

class SettingsFragment : BaseSettingsPreferenceFragment() {
  /**
   * Computed when the fragment is constructed, so creating it before AppHolder.application is set
   * throws IllegalStateException.
   */
  @JvmField
  val packageName: String =
    AppIdProvider.packageNameOf(AppHolder.application ?: error("Application runtime is not initialized yet."))

  @JvmField var generalPreference: Preference? = null
  @JvmField var aboutPreference: Preference? = null
  @JvmField var accountPreference: Preference? = null
  @JvmField var notificationPreference: Preference? = null
  @JvmField var aiPreference: Preference? = null
  @JvmField var themePreference: Preference? = null
  @JvmField var featurePreference: Preference? = null
  @JvmField var browserPreference: Preference? = null
  @JvmField var searchPreference: Preference? = null
  @JvmField var storagePreference: Preference? = null
  @JvmField var backupPreference: Preference? = null
  @JvmField var updatePreference: Preference? = null
  @JvmField var languagePreference: Preference? = null
  @JvmField var resetPreference: Preference? = null

  override fun onCreatePreferences(
    savedInstanceState: Bundle?,
    rootKey: String?,
  ) {
    preferenceManager.preferenceDataStore = Defaults.DEFAULT_PREFS
    setPreferencesFromResource(com.quanoro.tvsearch.R.xml.v2_activity_preferences_main, rootKey)
  }

  /**
   * Unlike the base class, this skips PreferenceScreenSetup.prepare.
   */
  override fun onCreateAdapter(preferenceScreen: PreferenceScreen): DragCallback = PreferenceAdapter(preferenceScreen, true)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The coroutine is cancelled when the view is destroyed, since the scope belongs to the view
    // lifecycle.
    viewLifecycleOwner.lifecycle.coroutineScope.launch(block = SettingsStartBlock(this, null, 4))
  }

  suspend fun setUpPreferences() {
    // withContext suspends until SettingsLoadBlock completes, so the rows below are configured
    // only after it.
    withContext(ue2.a, SettingsLoadBlock(this, null, 1))

    findPreference<Preference>("privacy_settings")?.also { pref ->
      pref.setVisible(PreferenceHelper.isPrivacyAvailable(packageName))
      pref.onPreferenceClickListener = ClickListener(this, 0)
    }

    findPreference<Preference>("app_features")?.also { pref ->
      val isNextLauncher = packageName == "com.torlelio.superapp"
      // Example: in package com.torlelio.superapp with only soundWave on, the row shows; in any
      // other package it is hidden whatever the flags say.
      pref.setVisible(
        isNextLauncher &&
          listOf(FeatureFlags.nextApp, FeatureFlags.deviceCare, FeatureFlags.fileManager, FeatureFlags.soundWave)
            .any { FlagReader.get(it) },
      )
      pref.onPreferenceClickListener = ClickListener(this, 13)
    }

    if (packageName == "com.torlelio.superapp") {
      // These four rows are hidden only in that one package.
      for (preference in listOf(featurePreference, searchPreference, storagePreference, backupPreference)) {
        preference?.setVisible(false)
      }
    }

    // Shown only when PackageGate allows ai_settings for this package and the aiSettings flag is
    // on.
    aiPreference?.setVisible(PackageGate.isAvailable("ai_settings", packageName, null) && FlagReader.get(FeatureFlags.aiSettings))
    browserPreference?.setTitle(com.quanoro.tvsearch.R.string.settings_browser)

    // Rows of pages that this app or device does not offer are hidden.
    (activity as? SettingsActivity)?.let { host ->
      for (i in 0 until preferenceScreen.preferenceCount) {
        // This only hides rows, so rows hidden above stay hidden, and it reaches only the screen's
        // direct children.
        preferenceScreen.getPreference(i).apply { if (!host.isSettingAvailable(key)) setVisible(false) }
      }
    }

    PreferenceHelper.applyTo(this)

    // Each entry gets a distinct ClickListener id. Ids 0 to 16 are each used once in this method.
    generalPreference?.onPreferenceClickListener = ClickListener(this, 14)
    aboutPreference?.onPreferenceClickListener = ClickListener(this, 15)
    accountPreference?.onPreferenceClickListener = ClickListener(this, 1)
    notificationPreference?.onPreferenceClickListener = ClickListener(this, 2)
    aiPreference?.onPreferenceClickListener = ClickListener(this, 3)
    themePreference?.onPreferenceClickListener = ClickListener(this, 4)
    featurePreference?.onPreferenceClickListener = ClickListener(this, 5)
    browserPreference?.onPreferenceClickListener = ClickListener(this, 6)
    searchPreference?.onPreferenceClickListener = ClickListener(this, 7)
    storagePreference?.onPreferenceClickListener = ClickListener(this, 8)
    backupPreference?.onPreferenceClickListener = ClickListener(this, 9)
    updatePreference?.onPreferenceClickListener = ClickListener(this, 10)
    languagePreference?.onPreferenceClickListener = ClickListener(this, 11)
    resetPreference?.onPreferenceClickListener = ClickListener(this, 12)
    // This row is found by key rather than through a field.
    findPreference<Preference>("cursor_settings")?.onPreferenceClickListener = ClickListener(this, 16)
  }
}
