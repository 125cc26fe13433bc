package unnamed

/** The equalizer band gains (dB) a reset puts back: all flat. */
object BandGainDefaults {
    @JvmField
    val levels: List<Int> = List(10) { 0 }
}
