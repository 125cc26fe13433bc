package unnamed

/** One row of the Torlelio Intelligence info page: [name] and its [value], in a section. */
data class IntelligenceItem(val section: Section, val name: String, val value: String) {
    enum class Section(val key: String, val titleRes: Int) {
        PLATFORM("platform", com.quanoro.tvsearch.R.string.intelligence_info_platform),
        FEATURES("features", com.quanoro.tvsearch.R.string.intelligence_info_features),
    }

    fun key(): String = "${section.key}_$name"
}
