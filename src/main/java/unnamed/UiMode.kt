package unnamed

/** The look a screen asks for: LEGACY (plain) or MODERN (liquid glass). */
enum class UiMode(val variant: Int) {
    LEGACY(2),
    MODERN(1);

    fun usesLiquidGlass(): Boolean = this == MODERN

    fun allowsTelevisionGlass(): Boolean = this == MODERN

    val shellStyle: ShellStyle get() = if (this == MODERN) ShellStyle.MODERN else ShellStyle.LEGACY

    companion object {
        val PRIMARY = LEGACY
        val SECONDARY = MODERN
    }
}
