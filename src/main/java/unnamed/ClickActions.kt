package unnamed

import android.view.View
import com.torlelio.superapp.product.soundwave.v2.SoundWaveActivity

/** The sound wave power button: turns the sound processing on or off. */
class ClickActions(private val activity: SoundWaveActivity, @Suppress("UNUSED_PARAMETER") kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val viewModel = activity.getSoundWaveViewModel()
        viewModel.setPowerEnabled(!viewModel.powerOn.value)
    }
}
