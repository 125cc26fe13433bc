package unnamed

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import com.torlelio.superapp.shared.ui.v2.wallpaper.WallpaperTile
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/** First-run setup: the page shown, the user's choices, and whether setup is done. */
class OnboardViewModel(application: Application) : AndroidViewModel(application) {
    data class Flags(val showThemeMode: Boolean = true, val showWallpaper: Boolean = true)

    data class Wallpaper(
        val wallpaperId: String? = null,
        val blur: Float = 0f,
        val tint: Float = 0f,
        val tintMode: Int = 0,
        val frosting: Float = 0.5f,
        val glassEnabled: Boolean = true,
        val tiles: List<WallpaperTile.Item> = emptyList(),
    )

    /** Whether the agreements can be shown: being fetched, there, or not reachable. */
    enum class Agreements { LOADING, READY, UNAVAILABLE }

    data class State(
        val step: SetupStep = SetupStep.HELLO,
        val agreements: Agreements = Agreements.READY,
        val isFirstRun: Boolean = true,
        val hasAcknowledgedGreeting: Boolean = false,
        val agreementsAccepted: Boolean = false,
        val telemetryMode: String? = null,
        val flags: Flags = Flags(),
        val wallpaper: Wallpaper = Wallpaper(),
    ) {
        /** Next stays off on the agreements page until they are accepted, and on the appearance page until a wallpaper is chosen. */
        val canGoForward: Boolean
            get() = (step != SetupStep.AGREEMENTS || agreementsAccepted) &&
                (step != SetupStep.APPEARANCE || !flags.showWallpaper || wallpaper.wallpaperId != null)
        val canGoBack: Boolean get() = step.ordinal > 0
    }

    /** Scroll positions of the appearance lists, kept while setup runs, and the wallpapers a new grid starts with. */
    inner class Lists {
        val themeModes: List<Any> get() = state.value.wallpaper.tiles
        var wallpaperScroll: RecentTouchTarget.ScrollPosition? = null
        var themeModeScroll: RecentTouchTarget.ScrollPosition? = null
    }

    private val mutableState = MutableStateFlow(
        State(
            isFirstRun = !isSetupDone(application),
            wallpaper = Wallpaper(
                wallpaperId = DarkModeHelper.wallpaperUri().ifEmpty { null },
                blur = SettingsDataStore.readInt(0, KEY_BLUR) / 10f,
                tint = SettingsDataStore.readInt(0, KEY_TINT) / 10f,
                tintMode = SettingsDataStore.readInt(0, KEY_TINT_MODE),
                frosting = DarkModeHelper.loadFrosting(),
                glassEnabled = DarkModeHelper.loadGlassEffectsEnabled(),
            ),
        ),
    )
    /** The wallpapers on offer and the chosen one's storage, shared with the settings' Wallpaper page. */
    private val wallpapers = WallpaperViewModel(application)
    val state: StateFlow<State> = mutableState
    val lists = Lists()
    var pendingRevealBitmap: Bitmap? = null

    /** Moves to the next page; false on the last page or while Next is off. */
    fun next(): Boolean {
        val current = state.value
        if (!current.canGoForward || current.step == SetupStep.WELCOME) return false
        mutableState.update {
            it.copy(step = SetupStep.entries[it.step.ordinal + 1], hasAcknowledgedGreeting = true)
        }
        return true
    }

    /** Moves to the previous page; false on the first page. */
    fun back(): Boolean {
        if (!state.value.canGoBack) return false
        mutableState.update { it.copy(step = SetupStep.entries[it.step.ordinal - 1]) }
        return true
    }

    /** The agreements are part of the app: they are there as soon as they are asked for. */
    fun loadAgreements() = mutableState.update { it.copy(agreements = Agreements.READY) }

    /** Frosting of the glass, applied at once where the app's glass reads it. */
    fun previewFrosting(frosting: Float) {
        DarkModeHelper.saveFrosting(frosting)
        mutableState.update { it.copy(wallpaper = it.wallpaper.copy(frosting = frosting)) }
    }

    fun setGlass(enabled: Boolean) {
        DarkModeHelper.saveGlassEffectsEnabled(enabled)
        mutableState.update { it.copy(wallpaper = it.wallpaper.copy(glassEnabled = enabled)) }
    }

    /** Loads the wallpapers on offer. */
    fun refresh() = showWallpapers(state.value.wallpaper.wallpaperId)

    /** Chooses a wallpaper; it is saved and shown at once. */
    fun selectWallpaper(item: WallpaperTile.Item) {
        wallpapers.select(item)
        showWallpapers(item.id)
    }

    /** Adds a picked image and chooses it. */
    fun addWallpaperImage(uri: Uri) {
        wallpapers.add(uri)
        showWallpapers(uri.toString())
    }

    private fun showWallpapers(chosen: String?) {
        wallpapers.load()
        mutableState.update { it.copy(wallpaper = it.wallpaper.copy(wallpaperId = chosen, tiles = wallpapers.tiles.value)) }
    }

    /** Blur and tint levels (0 to 1) and the tint colour, saved as the settings' Wallpaper page keeps them and shown at once. */
    fun previewWallpaperBlur(blur: Float) {
        SettingsDataStore.shared.putInt(KEY_BLUR, (blur * 10).roundToInt())
        mutableState.update { it.copy(wallpaper = it.wallpaper.copy(blur = blur)) }
    }

    fun previewWallpaperTint(tint: Float) {
        SettingsDataStore.shared.putInt(KEY_TINT, (tint * 10).roundToInt())
        mutableState.update { it.copy(wallpaper = it.wallpaper.copy(tint = tint)) }
    }

    fun setWallpaperTintMode(mode: Int) {
        SettingsDataStore.shared.putInt(KEY_TINT_MODE, mode)
        mutableState.update { it.copy(wallpaper = it.wallpaper.copy(tintMode = mode)) }
    }

    fun setAgreementsChecked(checked: Boolean) = mutableState.update { it.copy(agreementsAccepted = checked) }

    fun setTelemetryMode(mode: String) {
        prefs(getApplication()).edit().putString(KEY_TELEMETRY, mode).apply()
        mutableState.update { it.copy(telemetryMode = mode) }
    }

    /** Ends setup: it is marked done so later starts skip it. */
    fun finishSetup() = markSetupDone(getApplication())

    companion object {
        private const val KEY_DONE = "setup_done"
        private const val KEY_TELEMETRY = "telemetry_mode"
        private const val KEY_BLUR = "appearance_wallpaper_blur"
        private const val KEY_TINT = "appearance_wallpaper_tint"
        private const val KEY_TINT_MODE = "appearance_wallpaper_tint_mode"

        private fun prefs(context: Context) = context.getSharedPreferences("setup", Context.MODE_PRIVATE)

        @JvmStatic
        fun isSetupDone(context: Context): Boolean = prefs(context).getBoolean(KEY_DONE, false)

        @JvmStatic
        fun markSetupDone(context: Context) {
            prefs(context).edit().putBoolean(KEY_DONE, true).apply()
        }
    }
}
