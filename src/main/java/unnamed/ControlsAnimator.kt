package unnamed

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Fades a media page's bars in and out with its controls; stops when the page's view goes. */
class ControlsAnimator(private val bars: List<View>, owner: LifecycleOwner) : DefaultLifecycleObserver {
    init {
        owner.lifecycle.addObserver(this)
    }

    fun setControlsVisible(visible: Boolean) {
        for (bar in bars) {
            bar.animate().cancel()
            bar.animate().alpha(if (visible) 1f else 0f).setDuration(DURATION).start()
        }
    }

    fun animateTo(visible: Boolean) = setControlsVisible(visible)

    override fun onDestroy(owner: LifecycleOwner) {
        for (bar in bars) bar.animate().cancel()
    }

    private companion object {
        const val DURATION = 200L
    }
}
