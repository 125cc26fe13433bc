package unnamed

/** Readings the metrics overlay can show, in their default order; [key] is the saved on/off setting (as ViewModelDelegates reads it). */
enum class MetricType(val key: String, val label: String, val shownByDefault: Boolean) {
    FPS("metric_fps", "FPS", true),
    LATENCY("metric_latency", "Latency", false),
    CPU("metric_cpu", "CPU", true),
    GPU("metric_gpu", "GPU", false),
    RAM("metric_ram", "RAM", true);

    companion object {
        @JvmField
        val ALL: List<MetricType> = entries.toList()

        /** The saved order of the metrics ([GameBoosterPrefs] "metrics_order"), every metric once. */
        @JvmStatic
        fun order(prefs: GameBoosterPrefs): List<MetricType> {
            val saved = prefs.getString("metrics_order", "").split(',').mapNotNull { name -> ALL.firstOrNull { it.name == name } }
            return saved.distinct() + ALL.filter { it !in saved }
        }
    }
}
