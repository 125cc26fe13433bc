package unnamed

import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.soundwave.v2.SoundWaveActivity

/**
 * The sound wave screen as host of its shell: what the shell shows, the toolbar's own actions
 * (none) and the collection of the power state into the power button.
 */
interface ShellHost : EffectCollector.Owner, HomeClickHandler.Owner {
    fun usesWallpaper(): Boolean

    fun usesToolbar(): Boolean

    fun usesNavigationChrome(): Boolean

    val shouldShowRailForSystemDetection: Boolean

    fun allowsNavigationUp(): Boolean

    override fun onHomeAction(kind: Int, target: Any?): Boolean = false

    /** Shows the power state on the power button while the screen lives. */
    override suspend fun onCollect(kind: Int, argument: Any?) {
        val activity = this as SoundWaveActivity
        activity.getSoundWaveViewModel().powerOn.collect { on ->
            val button = activity.getPowerButton() ?: return@collect
            button.isSelected = on
            button.alpha = if (on) 1f else 0.6f
            button.text = activity.getString(if (on) R.string.sw_power_on else R.string.sw_power_off)
        }
    }
}
