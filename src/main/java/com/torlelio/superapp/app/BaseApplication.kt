package com.torlelio.superapp.app

import android.app.Application
import android.content.Context
import android.content.Intent
import com.torlelio.intelligence.TorlelioIntelligence
import com.torlelio.os.TorlelioOs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import com.torlelio.superapp.shared.settings.v2.appearance.AppearanceSelectorPreference
import com.torlelio.superapp.shared.settings.v2.appearance.AppearanceSettingsFragment
import unnamed.AppGraph
import unnamed.AppearanceSettings
import unnamed.ClickListener
import unnamed.ContrastLevel
import unnamed.ThemeMode
import unnamed.AppRuntime
import unnamed.Defaults
import unnamed.FlagSource
import unnamed.OsAccess
import unnamed.PackageGate
import unnamed.UpdateTasks

/** The app's Application: sets up the runtime that screens reach through AppRuntime and ApplicationProvider. */
class BaseApplication : Application(), AppGraph {
    /** A settings row is offered when this app package offers its section. */
    override val preferenceChecker = AppGraph.PreferenceChecker { context, key -> PackageGate.isAvailable(key, context.packageName, null) }

    val appUpdater: Lazy<UpdateTasks> = lazy { UpdateTasks(this) }

    /** Whether a game boost session runs. */
    fun isBoostRunning(): Boolean = unnamed.BoostIntegration.running.value

    /** Whether the app may run its services (the user has not restricted it in the background). */
    fun canRunServices(): Boolean = getSystemService(android.app.ActivityManager::class.java)?.isBackgroundRestricted != true

    /** The intent that opens the app as its launcher icon does. */
    fun launchIntent(context: Context): Intent =
        packageManager.getLaunchIntentForPackage(packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName)

    /** Hands the appearance page its rows and what each one changes. */
    fun register(page: AppearanceSettingsFragment) = with(page) {
        themeSelector = findPreference<AppearanceSelectorPreference>("appearance_theme_mode")?.apply {
            selectionListener = { option ->
                val mode = ThemeMode.of(option.key)
                AppearanceSettings.save(AppearanceSettings.current.copy(themeMode = mode))
                AppCompatDelegate.setDefaultNightMode(mode.nightMode)
                collectAppearance()
            }
        }
        forceDarkWebPreference = findPreference("force_dark_websites")
        contrastPreference = findPreference<SwitchPreferenceCompat>("appearance_contrast")?.apply {
            setOnPreferenceChangeListener { _, checked ->
                // Only the user's toggle is saved, not the page setting the switch from the saved state.
                if (!isUpdating) {
                    val level = if (checked == true) ContrastLevel.HIGH else ContrastLevel.NORMAL
                    AppearanceSettings.save(AppearanceSettings.current.copy(contrast = level))
                }
                true
            }
        }
        fontPreference = findPreference("appearance_font")
        dynamicColorPreference = findPreference("app_icon_picker")
        findPreference<Preference>("liquid_glass_settings")?.onPreferenceClickListener = ClickListener(page, 0)
    }

    override fun onCreate() {
        super.onCreate()
        AppRuntime.application = this
        AppRuntime.buildInfo = packageManager.getPackageInfo(packageName, 0)
        AppRuntime.scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        TorlelioIntelligence.install(this)
        // The platform switch of the AI settings page, as last saved.
        TorlelioIntelligence.setEnabled(Defaults.getBoolean("enable_torlelio_intelligence", true))
        TorlelioOs.configure(this, FlagSource(), OsAccess(processSignals = true, healthPulse = true))
    }
}
