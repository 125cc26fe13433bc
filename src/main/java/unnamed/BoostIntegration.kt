package unnamed

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * The game boost session: the cleaner that ends other apps' background processes before a game,
 * and the running state with the screen-capture grant frame generation works from.
 */
object BoostIntegration {
    private val state = MutableStateFlow(false)

    val running: StateFlow<Boolean> get() = state

    /** The screen-capture consent of the running session; null without frame generation. */
    @JvmStatic
    var projectionData: Intent? = null
        private set

    @JvmStatic
    fun startBoostService(context: Context, projection: Intent?) {
        projectionData = projection
        state.value = true
    }

    @JvmStatic
    fun stopBoostService(context: Context) {
        projectionData = null
        state.value = false
    }

    /** Ends the background processes of the other launchable apps; the count ended. */
    suspend fun runCleaner(context: Context): Int = withContext(Dispatchers.IO) {
        val manager = context.getSystemService(ActivityManager::class.java) ?: return@withContext 0
        val pm = context.packageManager
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        pm.queryIntentActivities(launcher, 0).map { it.activityInfo.packageName }.distinct()
            .filter { it != context.packageName }
            .count { runCatching { manager.killBackgroundProcesses(it) }.isSuccess }
    }
}
