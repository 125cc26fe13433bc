package unnamed

/** A glass delegate seen from its view: what it draws as, and the switch that turns glass on or off. */
interface GlassModeProvider {
    fun mode(): GlassMode

    fun setState(state: GlassState)
}
