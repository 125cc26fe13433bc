package unnamed

import android.content.Context

/** Preferences the hub reads on every resume: the search bar's AI mode, cached once read. */
object AppPreferences2 {
    @JvmStatic
    var cachedAiEnabled: Boolean? = null

    /** Reads the AI mode again when [force] is set or nothing is cached yet. */
    @JvmStatic
    fun refresh(context: Context, force: Boolean) {
        if (!force && cachedAiEnabled != null) return
        val prefs = context.getSharedPreferences("local_search_ai_appearance", Context.MODE_PRIVATE)
        cachedAiEnabled = if (prefs.contains("ai_enabled")) prefs.getBoolean("ai_enabled", false) else null
    }

    @JvmStatic
    fun update(context: Context, force: Boolean) = refresh(context, force)
}
