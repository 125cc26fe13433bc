package unnamed

import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.torlelio.superapp.product.devicecare.action.DeviceCareActionDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The suggestions page: the latest analysis, snoozing, and the history of suggestions acted on. */
class DeviceCareSuggestionsViewModel(application: Application) : AndroidViewModel(application) {
    private val state = MutableStateFlow<List<Recommendation>?>(null)

    /** Null until the first analysis has run. */
    val recommendations: StateFlow<List<Recommendation>?> = state
    private var analysedAt = 0L

    init {
        DeviceCareFeature.schedule(application, false)
    }

    /** Analyses again, unless the last analysis is under a minute old and [force] is false. */
    fun refresh(force: Boolean) {
        val now = SystemClock.elapsedRealtime()
        if (!force && state.value != null && now - analysedAt < 60_000L) return
        analysedAt = now
        viewModelScope.launch {
            state.value = withContext(Dispatchers.IO) { DeviceCareAnalyzerProvider.get(getApplication()).analyze() }
        }
    }

    /** Hides suggestions of [type] for the snooze length set in the settings. */
    fun snooze(type: RecommendationType) {
        Defaults.DEFAULT_PREFS.putLong(
            DeviceCareAnalyzerProvider.snoozeKey(type),
            System.currentTimeMillis() + SnoozeDefaults.current().millis,
        )
        state.value = state.value?.filter { it.type != type }
    }

    /** Keeps the suggestion the user acted on in the action history. */
    fun record(item: Recommendation) {
        val app = getApplication<Application>()
        viewModelScope.launch(Dispatchers.IO) {
            DeviceCareActionDatabase.getInstance(app).actionDao().insert(
                DeviceCareActionEntry(
                    0, item.type.name, app.getString(item.type.titleRes), item.detail,
                    System.currentTimeMillis(), null, null,
                ),
            )
        }
    }
}
