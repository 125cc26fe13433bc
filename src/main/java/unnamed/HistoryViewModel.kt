package unnamed

import android.app.Application
import android.app.NotificationManager
import androidx.lifecycle.AndroidViewModel
import com.torlelio.superapp.product.devicecare.action.DeviceCareActionDatabase
import kotlinx.coroutines.flow.Flow

/** The action history of device care, newest first. */
class HistoryViewModel(application: Application) : AndroidViewModel(application) {
    val items: Flow<List<DeviceCareActionEntry>> = DeviceCareActionDatabase.getInstance(application).actionDao().observeHistory()

    /** The results are on screen, so the suggestions notification has done its work. */
    fun onResultsPreloaded() {
        getApplication<Application>().getSystemService(NotificationManager::class.java).cancel(RecommendationNotifier.NOTIFICATION_ID)
    }
}
