/*
 * Pairs each bottom bar button with its label and icon resources. Declaration order, and so the
 * ordinal, is the default bar order, so moving an entry changes the default bar.
 */
package unnamed

import com.quanoro.tvsearch.R

/** Buttons of the browser's bottom bar, in their default order. */
enum class BottomBarAction(val labelRes: Int, val iconRes: Int) {
    MAIN_HUB(R.string.action_hub_home, R.drawable.v2_ic_main_hub),
    BACK(R.string.action_back, R.drawable.v2_ic_back),
    FORWARD(R.string.action_forward, R.drawable.v2_ic_forward),
    HOME(R.string.action_home, R.drawable.v2_ic_home),
    TAB_LIST(R.string.action_tabs, R.drawable.v2_ic_tabs),
    AI_MODE(R.string.action_ai_app, R.drawable.v2_ic_ai_mode),
    REFRESH(R.string.action_refresh, R.drawable.v2_ic_refresh),
    MENU(R.string.action_menu, R.drawable.v2_ic_more),
}
