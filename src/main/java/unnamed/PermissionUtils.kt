package unnamed

import android.content.Context

/** Rows and site permissions that the app may show; a key stored false in "settings_permissions" is hidden. */
object PermissionUtils {
    fun isAllowed(key: String): Boolean =
        AppRuntime.application?.getSharedPreferences("settings_permissions", Context.MODE_PRIVATE)?.getBoolean(key, true) ?: true

    fun hasPrivacySettings(packageName: String): Boolean = packageName != "com.quanoro.plus"
}
