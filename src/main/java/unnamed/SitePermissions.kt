package unnamed

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AlertDialog
import com.quanoro.tvsearch.R

/**
 * What the user decided per site for the permissions a page asks for (ASK until decided), kept in
 * the "site_permissions" preferences, and the prompt that asks them.
 */
object SitePermissions {

    @JvmField
    val store = Store()

    /** The default behaviour of [type] on the site settings pages. */
    @JvmStatic
    fun permissionValue(type: PermissionType): PermissionValue = SiteSettingsRepository.getDefaultOption(type)

    @JvmStatic
    fun allExceptions(): Map<String, Map<PermissionType, PermissionValue>> = SiteSettingsRepository.getSitePermissions()

    @JvmStatic
    fun permissionsFor(host: String): Map<PermissionType, PermissionValue> = SiteSettingsRepository.permissionsFor(host)

    class Store internal constructor() {

        /** The decision stored for [origin] and [type]; ASK when none is. */
        fun decisionFor(origin: String, type: SiteType): SiteDecision {
            // The origin's own decision, else the one the site settings give its host, else their default.
            val prefs = prefs()
            val stored = prefs?.getString(key(origin, type), null)
                ?: prefs?.getString(key(android.net.Uri.parse(origin).host ?: origin, type), null)
                ?: prefs?.getString(key("*", type), null) ?: return SiteDecision.ASK
            return runCatching { SiteDecision.valueOf(stored) }.getOrDefault(SiteDecision.ASK)
        }

        /** Stores [decision] for [origin] and each of [types]; ASK removes the stored decision. */
        fun recordDecision(origin: String, types: List<SiteType>, decision: SiteDecision) {
            val editor = prefs()?.edit() ?: return
            for (type in types) {
                if (decision == SiteDecision.ASK) editor.remove(key(origin, type)) else editor.putString(key(origin, type), decision.name)
            }
            editor.apply()
        }

        /**
         * Asks whether [origin] may use [types]; [onChoice] gets the answer. False when the
         * activity can no longer show a dialog, so nothing was asked.
         */
        fun prompt(activity: Activity, origin: String, types: List<SiteType>, onChoice: (PromptChoice) -> Unit): Boolean {
            if (activity.isFinishing || activity.isDestroyed || types.isEmpty()) return false
            val what = types.joinToString(", ") { activity.getString(labelOf(it)) }
            var answered = false
            fun answer(choice: PromptChoice) {
                if (!answered) {
                    answered = true
                    onChoice(choice)
                }
            }
            AlertDialog.Builder(activity)
                .setTitle(R.string.site_permission_prompt_title)
                .setMessage(activity.getString(R.string.site_permission_prompt_message, origin, what))
                .setPositiveButton(R.string.site_permission_allow) { _, _ -> answer(PromptChoice.ALLOW) }
                .setNeutralButton(R.string.site_permission_this_time) { _, _ -> answer(PromptChoice.ASK_EVERY_TIME) }
                .setNegativeButton(R.string.site_permission_block) { _, _ -> answer(PromptChoice.BLOCK) }
                .setOnCancelListener { answer(PromptChoice.BLOCK) }
                .show()
            return true
        }

        private fun key(origin: String, type: SiteType) = "$origin#${type.name}"

        private fun prefs(): SharedPreferences? =
            AppHolder.application?.getSharedPreferences("site_permissions", Context.MODE_PRIVATE)

        private fun labelOf(type: SiteType): Int = when (type) {
            SiteType.GEOLOCATION -> R.string.site_permission_location
            SiteType.MICROPHONE -> R.string.site_permission_microphone
            SiteType.CAMERA -> R.string.site_permission_camera
            SiteType.NOTIFICATIONS -> R.string.site_permission_notifications
            SiteType.MIDI -> R.string.site_permission_midi
            SiteType.PROTECTED_MEDIA -> R.string.site_permission_protected_media
            SiteType.CLIPBOARD -> R.string.site_permission_clipboard
        }
    }
}
