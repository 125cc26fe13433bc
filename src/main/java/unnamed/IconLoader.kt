package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

/**
 * The launcher icon: each choice is one launcher entry (the main activity or one of its aliases,
 * see the manifest); the chosen one is enabled and the others disabled.
 */
object IconLoader {
    private const val KEY = "app_launcher_icon"
    private val ENTRIES = mapOf(
        "default" to "com.torlelio.superapp.product.mainhub.v2.MainActivity",
        "round" to "com.torlelio.superapp.launcher.IconRound",
        "golden" to "com.torlelio.superapp.launcher.IconGolden",
        "indigo" to "com.torlelio.superapp.launcher.IconIndigo",
        "material" to "com.torlelio.superapp.launcher.IconMaterial",
        "macos" to "com.torlelio.superapp.launcher.IconMacos",
    )

    /** The stored choice; null until one was made. */
    fun getIcon(): String? = Defaults.instance.getString(KEY, null)

    /** Switches the launcher entry to [name]; false for an unknown name or when the package manager refuses. */
    fun changeIcon(context: Context, name: String): Boolean {
        if (name !in ENTRIES) return false
        val pm = context.packageManager
        return runCatching {
            // The new entry is enabled first so that the app never has no launcher entry.
            ENTRIES.entries.sortedBy { it.key != name }.forEach { (key, cls) ->
                val state = if (key == name) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                pm.setComponentEnabledSetting(ComponentName(context.packageName, cls), state, PackageManager.DONT_KILL_APP)
            }
            Defaults.instance.putString(KEY, name)
        }.onFailure { Logger.warn("Failed to change the launcher icon: ${it.message}") }.isSuccess
    }
}
