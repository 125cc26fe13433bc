/*
 * Pairs each overflow menu item id with its title string. The declaration order of the entries is
 * the order of the menu.
 */
package unnamed

import com.quanoro.tvsearch.R

/** The hub's overflow actions, in menu order. */
enum class HomeOverflowAction(val id: Int, val titleRes: Int) {
    CUSTOMIZE(R.id.action_customize, R.string.action_customize),
    INCOGNITO(R.id.action_incognito, R.string.action_incognito_enable_short),
    INSTALL_TV_APP(R.id.action_install_tv_app, R.string.action_install_tv_app),
    SETTINGS(R.id.action_settings, R.string.action_settings),
    /**
     * The check and download entries share the same update title; only the complete entry uses the
     * restart title.
     */
    APP_UPDATE_CHECK(R.id.action_app_update_check, R.string.update_action_update),
    APP_UPDATE_DOWNLOAD(R.id.action_app_update_download, R.string.update_action_update),
    APP_UPDATE_COMPLETE(R.id.action_app_update_complete, R.string.update_action_restart),
}
