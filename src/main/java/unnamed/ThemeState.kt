package unnamed

/** The appearance the screens are drawn with. */
data class ThemeState(
    val themeMode: ThemeMode = ThemeMode.SYSTEM,
    val contrast: ContrastLevel = ContrastLevel.NORMAL,
    val font: Font = Font(""),
) {
    /** The chosen font by id: "" (none set) or "app_default", "system_default", "family:<name>" or "font:<registered id>". */
    data class Font(val id: String) {
        fun isDefault() = id.isEmpty() || id == "app_default"

        fun familyName(): String? = id.takeIf { it.startsWith("family:") }?.removePrefix("family:")

        fun fontId(): String? = id.takeIf { it.startsWith("font:") }?.removePrefix("font:")
    }
}
