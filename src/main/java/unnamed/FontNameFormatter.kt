package unnamed

/** A font family or file name as a title: "open_sans-bold.ttf" gives "Open Sans Bold". */
object FontNameFormatter {
    fun format(name: String): String =
        name.substringAfterLast('/').substringBeforeLast('.').split('_', '-', ' ').filter { it.isNotEmpty() }
            .joinToString(" ") { part -> part.replaceFirstChar { it.uppercaseChar() } }
}
