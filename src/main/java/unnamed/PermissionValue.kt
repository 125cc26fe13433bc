package unnamed

import com.quanoro.tvsearch.R

/** A site permission's setting; DEFAULT: the site follows the default behaviour. */
enum class PermissionValue(val prefKey: String, val titleRes: Int) {
    DEFAULT("default", R.string.site_settings_value_default),
    ASK("ask", R.string.site_settings_value_ask),
    ALLOW("allow", R.string.site_settings_value_allow),
    BLOCK("block", R.string.site_settings_value_block),
}
