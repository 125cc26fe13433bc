/*
 * Maps media kinds to read permissions by SDK level and derives the access state from the ones
 * granted; state reuses requiredPermissions, so both follow the same version rules.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/** The read permissions of the media kinds and the access they grant. */
object MediaPermissions {
    @JvmStatic
    fun requiredPermissions(types: Set<MediaPermissionType>): Array<String> = when {
        // From 33 each kind has its own permission and 34 adds the user-selected one, so {IMAGE,
        // VIDEO} on 34 gives three; below 33 one storage permission covers every kind.
        Build.VERSION.SDK_INT >= 33 -> types.map {
            if (it == MediaPermissionType.IMAGE) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_MEDIA_VIDEO
        }.plus(if (Build.VERSION.SDK_INT >= 34) listOf(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) else emptyList())
            .toTypedArray()
        else -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /** FULL when every kind may be read, PARTIAL when only user-selected items may (Android 14+). */
    @JvmStatic
    fun state(context: Context, types: Set<MediaPermissionType>): MediaPermissionState {
        fun granted(permission: String) = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        val full = requiredPermissions(types).filter { it != Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED }
        return when {
            // With an empty set on 33 or later, full is empty and all of an empty list is true, so
            // the result is FULL.
            full.all(::granted) -> MediaPermissionState.FULL
            Build.VERSION.SDK_INT >= 34 && granted(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) -> MediaPermissionState.PARTIAL
            else -> MediaPermissionState.NONE
        }
    }
}
