package unnamed

import android.content.Context
import android.content.Intent

/** The app functions of the app. openSettings opens the settings, on the page named by "page" if given. */
class NextFunctionClient {
    fun call(context: Context, functionId: String, parameters: Map<String, Any?>): AppFunctionResponse {
        if (functionId != OPEN_SETTINGS) return AppFunctionResponse(false, 1, "Unknown function: $functionId")
        val page = parameters["page"]
        if (page != null && (page !is String || page.isBlank())) {
            return AppFunctionResponse(false, 2, "Unknown settings page: $page")
        }
        val intent = Intent().setClassName(context, SETTINGS_ACTIVITY)
        if (page != null) intent.putExtra("extra_fragment", page as String)
        return AppFunctionResponse(true, 0, "Settings opened", mapOf("page" to (page ?: "settings")), intent)
    }

    companion object {
        const val OPEN_SETTINGS = "openSettings"
        const val SETTINGS_ACTIVITY = "com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity"
    }
}
