package unnamed

/**
 * The effects sheet's sliders and AGC switch as the user moves them: strengths are handed on in
 * effect units (the sliders show percent), and any such change makes the profile the user's own.
 */
class EffectControls(
    private val setBass: (Int) -> Unit,
    private val setBalance: (Int) -> Unit,
    private val setPlusTreble: (Int) -> Unit,
    private val setTreble: (Int) -> Unit,
    private val setVirtualizer: (Int) -> Unit,
    private val setReverb: (Int) -> Unit,
    private val setAgc: (Boolean) -> Unit,
    private val setAgcGain: (Int) -> Unit,
    private val noteManualEdit: () -> Unit,
) {
    private fun user(fromUser: Boolean, apply: () -> Unit) {
        if (!fromUser) return
        apply()
        noteManualEdit()
    }

    fun onBassChanged(value: Float, fromUser: Boolean) = user(fromUser) { setBass(value.toInt() * 10) }

    fun onBalanceChanged(value: Float, fromUser: Boolean) = user(fromUser) { setBalance(value.toInt()) }

    fun onPlusTrebleChanged(value: Float, fromUser: Boolean) = user(fromUser) { setPlusTreble(value.toInt() * 10) }

    fun onTrebleChanged(value: Float, fromUser: Boolean) = user(fromUser) { setTreble(value.toInt() * 10) }

    fun onVirtualizerChanged(value: Float, fromUser: Boolean) = user(fromUser) { setVirtualizer(value.toInt() * 10) }

    fun onReverbChanged(value: Float, fromUser: Boolean) = user(fromUser) { setReverb(value.toInt()) }

    fun onAgcToggled(checked: Boolean) = setAgc(checked)

    fun onAgcGainChanged(value: Float, fromUser: Boolean) = user(fromUser) { setAgcGain(value.toInt()) }
}
