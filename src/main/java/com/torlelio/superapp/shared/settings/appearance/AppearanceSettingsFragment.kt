/*
 * Builds the appearance settings screen. It reads the stored theme state and whether the device
 * supports system dynamic colour. From these it fills a theme-mode selector, a colour-palette
 * selector, switches for dark web content and contrast, a font summary and the visibility of an
 * extra preference. loadSystemColorState must run before updatePreferences, because every item,
 * checked flag and disabled palette is derived from appliedTheme and systemDynamicColor.
 * updatePreferences also restarts a pill slider job and, on TV devices without dynamic colour, an
 * animation job; onDestroyView releases both.
 */
package com.torlelio.superapp.shared.settings.appearance

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AnimationJob
import unnamed.AppEntryPoint
import unnamed.AppIdProvider
import unnamed.AppRuntime
import unnamed.ColorMixer
import unnamed.ContrastLevel
import unnamed.DeviceSettings
import unnamed.FontNameFormatter
import unnamed.FontRegistry
import unnamed.LinkedMap
import unnamed.PaletteType
import unnamed.PillSliderJob
import unnamed.PillSliders
import unnamed.PreferenceHolder
import unnamed.SettingsAnimations
import unnamed.SettingsListStyle
import unnamed.ThemeManager
import unnamed.ThemeMode
import unnamed.ThemeRepository
import unnamed.ThemeState

class AppearanceSettingsFragment : BaseSettingsPreferenceFragment() {

  /**
   * All preference references are nullable and accessed with ?., so updatePreferences skips any
   * that are not assigned without failing.
   */
  @JvmField var paletteSelector: AppearanceSelectorPreference? = null
  @JvmField var colorPaletteSelector: AppearanceSelectorPreference? = null

  @JvmField var forceDarkWebPref: SwitchPreferenceCompat? = null
  @JvmField var contrastPref: SwitchPreferenceCompat? = null
  @JvmField var fontPref: Preference? = null
  @JvmField var plusPref: Preference? = null

  /**
   * Written by loadSystemColorState; while false, dynamic palettes are listed as disabled and
   * appliedTheme carries the fallback palette.
   */
  @JvmField var systemDynamicColor = false

  /**
   * Raised only while updatePreferences writes the contrast switch, so the flag brackets the
   * programmatic isChecked change.
   */
  @JvmField var updatingPrefs = false
  /**
   * Each updatePreferences call releases or cancels the previous job before making a new one, so
   * at most one of each is held; onDestroyView clears both.
   */
  @JvmField var animJob: AnimationJob? = null
  @JvmField var paletteJob: PillSliderJob? = null

  /**
   * The theme state as stored; [appliedTheme] may differ from it when dynamic colour is unavailable.
   */
  @JvmField var themeState: ThemeState = ThemeManager.defaultState()

  /**
   * Starts as the default state and is replaced in loadSystemColorState; all titles, checked flags
   * and colours in updatePreferences read this value, not themeState.
   */
  @JvmField var appliedTheme: ThemeState = themeState

  @JvmField val selectedItems = LinkedHashSet<Any>()

  /**
   * Computed at construction, so creating the fragment before AppRuntime.application is set throws
   * IllegalStateException with this message.
   */
  @JvmField val packageName: String = AppIdProvider.idOf(
    checkNotNull(AppRuntime.application) { "Application runtime is not initialized yet." }
  )

  /**
   * In SYSTEM mode the answer comes from the night bits of the current configuration:
   * UI_MODE_NIGHT_YES under the mask gives true, while NO or UNDEFINED gives false.
   */
  fun isNightMode(): Boolean = when (appliedTheme.mode) {
    ThemeMode.SYSTEM -> resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    ThemeMode.LIGHT -> false
    ThemeMode.DARK -> true
  }

  suspend fun loadSystemColorState() {
    // Only the capability check runs on the IO dispatcher; the repository read and both
    // assignments run back on the caller's context.
    systemDynamicColor = withContext(Dispatchers.IO) { ThemeManager.supportsDynamicColor(requireContext()) }
    val stored = ThemeRepository.getInstance().current()
    themeState = stored
    // Without system dynamic colour the stored state is shown with a fallback palette.
    appliedTheme = if (systemDynamicColor) stored else ThemeManager.withPalette(stored, ThemeManager.fallbackPalette())
  }

  fun observeViewLifecycle() {
    val activity = activity
    viewLifecycleOwner.lifecycleScope.launch {
      loadSystemColorState()
      // Checked after the suspension, because the fragment may have been detached while loading,
      // and updatePreferences calls requireContext.
      if (activity == null || !isAdded) return@launch
      updatePreferences()
    }
  }

  fun updatePreferences() {
    paletteSelector?.title = getString(R.string.appearance_theme_mode_title)
    paletteSelector?.isEnabled = true
    paletteSelector?.let { selector ->
      val lightColors = ThemeManager.colorsFor(requireContext(), appliedTheme.palette, false)
      val darkColors = ThemeManager.colorsFor(requireContext(), appliedTheme.palette, true)
      val currentAccent = ThemeManager.colorsFor(requireContext(), appliedTheme.palette, isNightMode()).accent
      selector.updateItems(ThemeMode.entries.map { mode ->
        when (mode) {
          // Only this item sets splitIconForeground, pairing the light and dark foregrounds; its
          // background and outline are ColorMixer mixes of the light and dark values, at weights
          // 0.42 and 0.5.
          ThemeMode.SYSTEM -> LinkedMap(
            key = mode.key,
            title = getString(R.string.appearance_theme_system_mode),
            iconBackground = ColorMixer.mix(lightColors.sample, 0.42f, darkColors.sample),
            iconForeground = lightColors.foreground,
            splitIconForeground = darkColors.foreground,
            accentColor = currentAccent,
            outlineColor = ColorMixer.mix(lightColors.outline, 0.5f, darkColors.outline),
            isDisabled = false,
            checked = appliedTheme.mode == mode
          )
          ThemeMode.LIGHT -> LinkedMap(
            key = mode.key,
            title = getString(R.string.appearance_theme_light_mode),
            iconBackground = lightColors.sample,
            iconForeground = lightColors.foreground,
            splitIconForeground = null,
            accentColor = lightColors.accent,
            outlineColor = lightColors.outline,
            isDisabled = false,
            checked = appliedTheme.mode == mode
          )
          ThemeMode.DARK -> LinkedMap(
            key = mode.key,
            title = getString(R.string.appearance_theme_amoled_mode),
            iconBackground = darkColors.sample,
            iconForeground = darkColors.foreground,
            splitIconForeground = null,
            accentColor = darkColors.accent,
            outlineColor = darkColors.outline,
            isDisabled = false,
            checked = appliedTheme.mode == mode
          )
        }
      })
    }
    colorPaletteSelector?.let { selector ->
      selector.isVisible = true
      selector.isEnabled = true
      val nightMode = isNightMode()
      // Palettes for which isAvailable is false are dropped. Available dynamic palettes stay
      // listed but are disabled when the system lacks dynamic colour. All swatches use the single
      // nightMode value computed above.
      selector.updateItems(PaletteType.entries
        .filter { ThemeManager.isAvailable(requireContext(), it) }
        .map { palette ->
          val colors = ThemeManager.colorsFor(requireContext(), palette, nightMode)
          LinkedMap(
            key = palette.key,
            title = when (palette) {
              PaletteType.MONOCHROME -> getString(R.string.appearance_palette_monochrome)
              PaletteType.DYNAMIC -> getString(R.string.appearance_palette_material_you)
              PaletteType.OCEAN -> getString(R.string.appearance_palette_ocean)
              PaletteType.VIOLET -> getString(R.string.appearance_palette_violet)
              PaletteType.GREEN -> getString(R.string.appearance_palette_green)
              PaletteType.ORANGE -> getString(R.string.appearance_palette_orange)
              PaletteType.ROSE -> getString(R.string.appearance_palette_rose)
              PaletteType.CRIMSON -> getString(R.string.appearance_palette_crimson)
              PaletteType.LIME -> getString(R.string.appearance_palette_lime)
              PaletteType.AURORA -> getString(R.string.appearance_palette_aurora)
              PaletteType.GRAPHITE_GOLD -> getString(R.string.appearance_palette_graphite_gold)
              PaletteType.ELECTRIC -> getString(R.string.appearance_palette_electric)
            },
            iconBackground = colors.sample,
            iconForeground = colors.foreground,
            splitIconForeground = null,
            accentColor = colors.accent,
            outlineColor = colors.outline,
            isDisabled = palette.dynamic && !systemDynamicColor,
            checked = appliedTheme.palette == palette
          )
        })
    }
    val kShortcutsPlusAppList: List<String> = listOf(
      "com.torlelio.superapp",
      "com.quanoro.quicksearch",
      "com.quanoro.tvsearch",
      "com.quanoro.downloader",
    )
    // Guards the requireActivity call below, which throws when the fragment is not attached.
    if(isAdded && activity != null) {
      // The option is only shown in the listed apps.
      forceDarkWebPref?.isVisible = kShortcutsPlusAppList.contains(requireActivity().packageName)
      forceDarkWebPref?.title = getString(R.string.appearance_force_dark_web_contents)
      forceDarkWebPref?.isEnabled = true
      forceDarkWebPref?.onPreferenceClickListener = null
      forceDarkWebPref?.shouldDisableView = true
    }
    updatingPrefs = true
    contrastPref?.title = getString(R.string.appearance_contrast_title)
    contrastPref?.summary = getString(R.string.appearance_contrast_summary)
    contrastPref?.isChecked = appliedTheme.contrast == ContrastLevel.HIGH
    contrastPref?.isEnabled = true
    updatingPrefs = false
    fontPref?.title = getString(R.string.appearance_font_title)
    // Checked in order: the app-default flag, then the system_default key, then a formatted custom
    // path, then the registry label for systemName. If neither of the last two resolves, the
    // app-default string is used.
    fontPref?.summary = when {
      appliedTheme.font.isAppDefault -> getString(R.string.appearance_font_app_default)
      appliedTheme.font.key == "system_default" -> getString(R.string.appearance_font_system_default)
      else -> appliedTheme.font.customPath?.let { FontNameFormatter.format(it) }
        ?: appliedTheme.font.systemName?.let { FontRegistry.find(it)?.label }
        ?: getString(R.string.appearance_font_app_default)
    }
    fontPref?.isEnabled = true
    // Hidden on television devices and when this app's package id equals the listed one.
    plusPref?.isVisible =
      !DeviceSettings.isTelevision(requireContext()) && packageName != "com.quanoro.plus"
    // The old slider job is cancelled before a new one is attached, since updatePreferences can
    // run more than once for the same view.
    paletteJob?.cancel()
    paletteJob = null
    val listStyle = SettingsListStyle
    paletteJob = PillSliders.attach(this, listStyle)
    paletteJob?.start()
    animJob?.release()
    animJob = null
    // The animation job is created only on television devices without system dynamic colour;
    // elsewhere animJob stays null after the release above.
    if (DeviceSettings.isTelevision(requireContext()) && !systemDynamicColor) {
      animJob = SettingsAnimations.attach(this, listStyle)
      animJob?.apply {
        // The refresh is posted to the recycler view's queue, so it runs after the current UI work
        // instead of inside this call.
        recyclerView.post { carouselAdapter.refresh() }
      }
    }
  }

  /**
   * Both jobs are stopped before super.onDestroyView, while the view they were attached to still
   * exists.
   */
  override fun onDestroyView() {
    animJob?.release()
    animJob = null
    paletteJob?.cancel()
    paletteJob = null
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The application must implement AppEntryPoint; otherwise this cast throws ClassCastException.
    requireActivity().application.let { (it as AppEntryPoint).applyToHost(this) }
    // Launched in the view lifecycle scope, so the coroutine is cancelled with the view;
    // updatePreferences follows the load so it sees the fresh state.
    viewLifecycleOwner.lifecycleScope.launch {
      loadSystemColorState()
      updatePreferences()
    }
  }

  override fun onCreatePreferences(savePayload: Bundle?, rootKey: String?) {
    // The data store is set before inflation, so the inflated preferences read and write through
    // PreferenceHolder.
    preferenceManager.preferenceDataStore = PreferenceHolder
    setPreferencesFromResource(R.xml.activity_preferences_appearance, rootKey)
    // Forces this preference visible whatever the XML says; if the key is absent, nothing changes.
    findPreference<Preference>("appearance_palette")?.isVisible = true
  }

  companion object {
    const val DEFAULT_MODE = 0
  }
}
