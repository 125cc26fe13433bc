package unnamed

import androidx.lifecycle.ViewModelProvider
import com.torlelio.superapp.product.soundwave.v2.SoundWaveActivity

/** The sound wave toolbar's own actions: none beside the common ones. */
class SoundWaveCallbacks(@Suppress("UNUSED_PARAMETER") activity: SoundWaveActivity) : () -> List<ToolbarActionItem> {
    override fun invoke(): List<ToolbarActionItem> = emptyList()
}

/** Factory producer of the sound wave screen's view models: 20 the equalizer state, else plain ones. */
fun SoundWaveCallbacks(kind: Int): () -> ViewModelProvider.Factory = {
    if (kind == 20) EqualizerViewModel.Factory else ViewModelProvider.NewInstanceFactory()
}
