package unnamed

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quanoro.tvsearch.R

/** The prompts screens show after start: set as home app, and a periodic feedback prompt. */
object PromptConfig {
    private const val KEY_STARTS = "screen_starts"

    val enabled: Boolean get() = FlagReader.read(LiquidFlags.periodicPrompt)
    val excludedUrls: Set<String> = emptySet()

    fun countStart() {
        val store = AppRuntime.application?.getSharedPreferences("app_settings", 0) ?: return
        store.edit().putInt(KEY_STARTS, store.getInt(KEY_STARTS, 0) + 1).apply()
    }

    /** Offers the home settings when a launcher screen is not the default home app. */
    fun showLauncherPrompt(activity: Activity) {
        val home = activity.packageManager.resolveActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0)
        if (home?.activityInfo?.packageName == activity.packageName) return
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.prompt_launcher_title)
            .setMessage(R.string.prompt_launcher_message)
            .setPositiveButton(R.string.prompt_launcher_open) { _, _ ->
                runCatching { activity.startActivity(Intent(Settings.ACTION_HOME_SETTINGS)) }
            }
            .setNegativeButton(R.string.update_action_later, null)
            .show()
    }

    /** Asks for feedback once the app has been opened ten times. */
    fun showPeriodicPrompt(activity: Activity) {
        val store = activity.getSharedPreferences("app_settings", 0)
        if (store.getInt(KEY_STARTS, 0) < 10) return
        store.edit().putInt(KEY_STARTS, 0).apply()
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.prompt_feedback_title)
            .setMessage(R.string.prompt_feedback_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
