package unnamed

import androidx.lifecycle.ViewModelProvider

/** Factory producer of the sound wave state shared by the screen's pages. */
class ViewModelOwnerRef(@Suppress("UNUSED_PARAMETER") kind: Byte) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = EqualizerViewModel.Factory
}
