package unnamed

/** The most recently used engines, oldest dropped past [capacity]. */
class RecentEngines(private val capacity: Int) {
    val entries = LinkedHashMap<FeatureId, Job>(capacity, 0.75f, true)

    @Synchronized
    fun touch(id: String, engine: Job) {
        entries[FeatureId(id)] = engine
        while (entries.size > capacity) entries.remove(entries.keys.first())
    }

    @Synchronized
    fun clear() = entries.clear()
}
