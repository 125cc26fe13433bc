package unnamed

/** Told whenever the remote's controls change: connected, the TV's keyboard open, app links supported, the TV saved. */
fun interface DpadStateListener {
    fun onStateChanged(connected: Boolean, inputActive: Boolean, supported: Boolean, saved: Boolean)
}
