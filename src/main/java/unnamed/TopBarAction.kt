/*
 * Each top bar item pairs a label string resource with an icon drawable resource. Declaration
 * order sets each constant's ordinal and the order in which entries lists them, so moving a
 * constant changes both.
 */
package unnamed

import com.quanoro.tvsearch.R

/** Items of the browser's top bar, in their default order. */
enum class TopBarAction(val labelRes: Int, val iconRes: Int) {
    MAIN_HUB(R.string.action_hub_home, R.drawable.v2_ic_main_hub),
    BACK(R.string.action_back, R.drawable.v2_ic_back),
    FORWARD(R.string.action_forward, R.drawable.v2_ic_forward),
    REFRESH(R.string.action_refresh, R.drawable.v2_ic_refresh),
    /**
     * SEARCH takes the search hint string as its label, not a plain action name.
     */
    SEARCH(R.string.action_search_hint, R.drawable.v2_ic_search),
    MICROPHONE(R.string.action_voice_search, R.drawable.v2_ic_mic),
    QR_CAMERA(R.string.action_qr_camera, R.drawable.v2_ic_qr),
    AI_MODE(R.string.action_ai_app, R.drawable.v2_ic_ai_mode),
    TAB_LIST(R.string.action_tabs, R.drawable.v2_ic_tabs),
    MENU(R.string.action_menu, R.drawable.v2_ic_more),
}
