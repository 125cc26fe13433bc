/*
 * Keeps site permissions in two SharedPreferences stores. Types without a siteType use a global
 * boolean switch plus a string set of "host=rule:allow|block" entries in the browser prefs. Types
 * with a siteType use "host#NAME" strings in the "site_permissions" file. getSitePermissions
 * merges both stores into one map, which permissionsFor reads, and resetSite works through
 * setException. Writes use apply, so they reach disk asynchronously.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * The browser's site permissions as the engines read them: plain permissions in the browser
 * settings (global switch, "host=rule:allow|block" exceptions), special ones in the site decisions
 * ("host#TYPE", "*#TYPE" for the default).
 */
object SiteSettingsRepository {
    /**
     * Throws IllegalStateException until AppHolder.application is set.
     */
    private fun context(): Context = checkNotNull(AppHolder.application) { "Application runtime is not initialized yet." }

    private fun browserPrefs(): SharedPreferences = BrowserServices.prefs()

    private fun decisions(): SharedPreferences = context().getSharedPreferences("site_permissions", Context.MODE_PRIVATE)

    private fun globalKey(type: PermissionType): String = when (type) {
        PermissionType.JAVASCRIPT -> BrowserServices.SitePermissionRules.BLOCK_JAVASCRIPT
        PermissionType.IMAGES -> BrowserServices.SitePermissionRules.BLOCK_IMAGES
        else -> BrowserServices.SitePermissionRules.AUTOPLAY
    }

    private fun exceptionSet(): Set<String> =
        browserPrefs().getStringSet(BrowserServices.SitePermissionRules.EXCEPTIONS, emptySet()).orEmpty()

    /** What a site without its own setting gets. */
    @JvmStatic
    fun getDefaultOption(type: PermissionType): PermissionValue {
        val site = type.siteType
        if (site != null) {
            // No stored default means ASK, and valueOf throws on a stored name that is not a
            // PermissionValue.
            val stored = decisions().getString("*#${site.name}", null) ?: return PermissionValue.ASK
            return PermissionValue.valueOf(stored)
        }
        // Autoplay's switch allows; the other two block.
        val on = browserPrefs().getBoolean(globalKey(type), type == PermissionType.AUTOPLAY)
        // The switch means allow for autoplay and block for the other two. So BLOCK_JAVASCRIPT
        // true compares true against false and gives BLOCK, while AUTOPLAY true gives ALLOW, and
        // unset switches give ALLOW for all three.
        return if (on == (type == PermissionType.AUTOPLAY)) PermissionValue.ALLOW else PermissionValue.BLOCK
    }

    @JvmStatic
    fun setDefaultOption(type: PermissionType, value: PermissionValue) {
        val site = type.siteType
        if (site != null) {
            decisions().edit().putString("*#${site.name}", value.name).apply()
        } else {
            // ASK and DEFAULT count as allow here, since a switch has only two states.
            val allow = value != PermissionValue.BLOCK
            browserPrefs().edit().putBoolean(globalKey(type), if (type == PermissionType.AUTOPLAY) allow else !allow).apply()
        }
    }

    /** Every host with settings of its own, and those settings. */
    @JvmStatic
    fun getSitePermissions(): Map<String, Map<PermissionType, PermissionValue>> {
        // Sorted by host, so listings come out alphabetical.
        val result = sortedMapOf<String, MutableMap<PermissionType, PermissionValue>>()
        for (entry in exceptionSet()) {
            val host = entry.substringBefore('=')
            // Entries whose rule names no known type are skipped.
            val type = PermissionType.entries.firstOrNull { it.rule == entry.substringAfter('=').substringBefore(':') } ?: continue
            // Anything not ending in ":block" reads as ALLOW.
            val value = if (entry.endsWith(":block")) PermissionValue.BLOCK else PermissionValue.ALLOW
            result.getOrPut(host) { mutableMapOf() }[type] = value
        }
        for ((key, stored) in decisions().all) {
            val host = key.substringBefore('#')
            val type = PermissionType.entries.firstOrNull { it.siteType?.name == key.substringAfter('#') } ?: continue
            // Skips the "*" defaults, hosts containing "://" and values that are not strings.
            if (host == "*" || host.contains("://") || stored !is String) continue
            result.getOrPut(host) { mutableMapOf() }[type] = PermissionValue.valueOf(stored)
        }
        return result
    }

    /** Each permission's setting for [host]: its own, or DEFAULT. */
    @JvmStatic
    fun permissionsFor(host: String): Map<PermissionType, PermissionValue> {
        val own = getSitePermissions()[host].orEmpty()
        // Every type gets an entry, so a host with only JAVASCRIPT BLOCK maps every other type to
        // DEFAULT.
        return PermissionType.entries.associateWith { own[it] ?: PermissionValue.DEFAULT }
    }

    /** Gives [host] its own [value] for [type]; DEFAULT removes it. */
    @JvmStatic
    fun setException(host: String, type: PermissionType, value: PermissionValue) {
        val site = type.siteType
        if (site != null) {
            val edit = decisions().edit()
            // DEFAULT removes the key instead of storing a value, so getSitePermissions no longer
            // lists it.
            if (value == PermissionValue.DEFAULT) edit.remove("$host#${site.name}") else edit.putString("$host#${site.name}", value.name)
            edit.apply()
            return
        }
        // Drops this host's earlier entry for the rule, so at most one remains per host and rule.
        val entries = exceptionSet().filterNot { it.startsWith("$host=${type.rule}:") }.toMutableSet()
        // Only ALLOW and BLOCK are written, so ASK and DEFAULT leave the entry removed.
        if (value == PermissionValue.ALLOW || value == PermissionValue.BLOCK) entries += "$host=${type.rule}:${value.prefKey}"
        browserPrefs().edit().putStringSet(BrowserServices.SitePermissionRules.EXCEPTIONS, entries).apply()
    }

    /** Drops every setting of [host]. */
    @JvmStatic
    fun resetSite(host: String) = PermissionType.entries.forEach { setException(host, it, PermissionValue.DEFAULT) }

    /** Back to the defaults: no site settings and no changed default behaviour. */
    @JvmStatic
    fun resetAll() {
        // Clearing the decisions file removes the "*" defaults as well as every site's own
        // decisions.
        decisions().edit().clear().apply()
        browserPrefs().edit().remove(BrowserServices.SitePermissionRules.EXCEPTIONS)
            .remove(BrowserServices.SitePermissionRules.BLOCK_JAVASCRIPT)
            .remove(BrowserServices.SitePermissionRules.BLOCK_IMAGES)
            .remove(BrowserServices.SitePermissionRules.AUTOPLAY).apply()
    }
}
