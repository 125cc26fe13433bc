package unnamed

/** Customisable or premium features, each with the key its stored settings and entitlement use. */
enum class CustomizationSource(val key: String) {
    MEDIA_VAULT("media_vault"),
    CURSOR_CUSTOMIZATION("cursor_customization"),
    MENU_CUSTOMIZATION("menu_customization"),
    BOTTOM_NAV_CUSTOMIZATION("bottom_nav_customization"),
    ADVANCED_AUDIO_EFFECTS("advanced_audio_effects"),
    ADVANCED_BASS("advanced_bass"),
    PARENTAL_CONTROL("parental_control"),
}
