package unnamed

/** The value range a chart's vertical axis spans. */
class ChartRange(@JvmField val min: Any?, @JvmField val max: Any?)
