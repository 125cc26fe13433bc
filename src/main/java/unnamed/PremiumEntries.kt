package unnamed

/** The subscription screen's entry point for each premium feature. */
object PremiumEntries {
    class Entry(val entryPoint: String)

    val bySource: Map<CustomizationSource, Entry> = CustomizationSource.entries.associateWith { Entry(it.key) }
}
