package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout
import java.lang.ref.WeakReference

/**
 * Night mode, theme colours and the liquid-glass look of the app: frosting level and glass effects
 * are stored settings; registered glass scenes are refreshed when they change.
 */
object DarkModeHelper {
    private const val KEY_FROSTING = "appearance_liquid_glass_frosting"
    private const val KEY_GLASS_EFFECTS = "appearance_liquid_glass_effects"
    private const val KEY_WALLPAPER_URI = "appearance_wallpaper_uri"
    private const val DEFAULT_FROSTING = 0.5f

    private val scenes = ArrayList<WeakReference<LiquidSceneLayout>>()

    @JvmStatic
    fun getInstance(): DarkModeHelper = this

    /** Keeps [scene] to redraw when the glass settings change; it takes the stored frosting and glass effects. */
    fun register(scene: LiquidSceneLayout) {
        synchronized(scenes) {
            scenes.removeAll { it.get() == null || it.get() === scene }
            scenes.add(WeakReference(scene))
        }
        scene.setGlassFrosting(loadFrosting())
        scene.setGlassEffectsEnabled(loadGlassEffectsEnabled())
    }

    /** True while the app theme follows the system's light or dark setting. */
    @JvmStatic
    fun followsSystemTheme(): Boolean {
        val mode = AppCompatDelegate.getDefaultNightMode()
        return mode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM || mode == AppCompatDelegate.MODE_NIGHT_UNSPECIFIED
    }

    /** True when the app currently shows its dark theme. */
    @JvmStatic
    fun isNightModeActive(): Boolean = when (AppCompatDelegate.getDefaultNightMode()) {
        AppCompatDelegate.MODE_NIGHT_YES -> true
        AppCompatDelegate.MODE_NIGHT_NO -> false
        else -> isNight(appContext())
    }

    @JvmStatic
    fun isDarkMode(activity: Activity): Boolean = isNight(activity)

    /** The window background of [activity] as a colour, or its surface colour; null if neither is one. */
    @JvmStatic
    fun backgroundColor(activity: Activity): Int? {
        (activity.window?.decorView?.background as? ColorDrawable)?.let { return it.color }
        val value = TypedValue()
        if (activity.theme.resolveAttribute(android.R.attr.windowBackground, value, true) &&
            value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
        ) {
            return value.data
        }
        return resolveColorOrNull(activity, com.google.android.material.R.attr.colorSurface)
    }

    /** The colour of resource [colorRes]. */
    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    /** The colour theme attribute [attr] points at, or [defaultColor] when the theme has none. */
    @JvmStatic
    fun resolveColor(context: Context, attr: Int, defaultColor: Int): Int = resolveColorOrNull(context, attr) ?: defaultColor

    private fun resolveColorOrNull(context: Context, attr: Int): Int? {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return null
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }

    /** True when the system has animations turned off, so effects should jump to their end. */
    @JvmStatic
    fun shouldSkipAnimations(): Boolean =
        Settings.Global.getFloat(appContext().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f

    /** Frosting of the glass surfaces, 0 (clear) to 1 (fully frosted). */
    @JvmStatic
    fun loadFrosting(): Float = prefs().getFloat(KEY_FROSTING, DEFAULT_FROSTING).coerceIn(0f, 1f)

    @JvmStatic
    fun saveFrosting(frosting: Float) {
        prefs().edit().putFloat(KEY_FROSTING, frosting.coerceIn(0f, 1f)).apply()
        refreshScenes()
    }

    @JvmStatic
    fun loadGlassEffectsEnabled(): Boolean = prefs().getBoolean(KEY_GLASS_EFFECTS, true)

    @JvmStatic
    fun saveGlassEffectsEnabled(enabled: Boolean) {
        prefs().edit().putBoolean(KEY_GLASS_EFFECTS, enabled).apply()
        refreshScenes()
    }

    /** The wallpaper tint choices, as opaque colours. */
    @JvmStatic
    fun tintColors(): List<Int> = TINTS

    /** The picked wallpaper image, or "" when none is stored. */
    @JvmStatic
    fun wallpaperUri(): String = prefs().getString(KEY_WALLPAPER_URI, "").orEmpty()

    private fun refreshScenes() {
        val live = synchronized(scenes) {
            scenes.removeAll { it.get() == null }
            scenes.mapNotNull { it.get() }
        }
        val frosting = loadFrosting()
        val effects = loadGlassEffectsEnabled()
        for (scene in live) scene.post { scene.setGlassFrosting(frosting); scene.setGlassEffectsEnabled(effects); scene.invalidate() }
    }

    private fun isNight(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    private fun appContext(): Context = checkNotNull(AppHolder.application) { "Application runtime is not initialized yet." }

    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(appContext())

    private val TINTS = listOf(
        0xFF000000.toInt(), 0xFF1E3A5F.toInt(), 0xFF3D1E5F.toInt(), 0xFF5F1E2E.toInt(),
        0xFF1E5F3A.toInt(), 0xFF5F4B1E.toInt(), 0xFFFFFFFF.toInt(),
    )
}
