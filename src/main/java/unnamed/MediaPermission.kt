/*
 * Maps video-player MediaType sets to MediaPermissionType sets, with every type other than IMAGE
 * becoming VIDEO, and passes them to MediaPermissions.
 */
package unnamed

import android.content.Context

/** The media permissions in the video player's terms. */
object MediaPermission {
    @JvmStatic
    fun accessLevel(context: Context, types: Set<MediaType>): MediaAccess = MediaPermissions.state(context, kinds(types))

    @JvmStatic
    fun permissionsFor(types: Set<MediaType>): Array<String> = MediaPermissions.requiredPermissions(kinds(types))

    private fun kinds(types: Set<MediaType>) =
        types.map { if (it == MediaType.IMAGE) MediaPermissionType.IMAGE else MediaPermissionType.VIDEO }.toSet()
}
