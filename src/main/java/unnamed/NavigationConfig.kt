package unnamed

/** What a product host with a navigation graph turns on around it. */
interface NavigationConfig {
    val isLiveEffectEnabled: Boolean
    val isDrawerEnabled: Boolean
}
