package unnamed

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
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
        /** Next stays off on the agreements page until they are accepted. */
        val canGoForward: Boolean get() = step != SetupStep.AGREEMENTS || agreementsAccepted
        val canGoBack: Boolean get() = step.ordinal > 0
    }

    /** Scroll positions of the appearance lists, kept while setup runs. */
    class Lists {
        var wallpaperScroll: Any? = null
        var themeModeScroll: Any? = null
    }

    private val mutableState = MutableStateFlow(
        State(
            isFirstRun = !isSetupDone(application),
            wallpaper = Wallpaper(frosting = DarkModeHelper.loadFrosting(), glassEnabled = DarkModeHelper.loadGlassEffectsEnabled()),
        ),
    )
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

        private fun prefs(context: Context) = context.getSharedPreferences("setup", Context.MODE_PRIVATE)

        @JvmStatic
        fun isSetupDone(context: Context): Boolean = prefs(context).getBoolean(KEY_DONE, false)

        @JvmStatic
        fun markSetupDone(context: Context) {
            prefs(context).edit().putBoolean(KEY_DONE, true).apply()
        }
    }
}
