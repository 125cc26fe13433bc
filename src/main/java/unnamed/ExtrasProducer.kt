package unnamed

import com.torlelio.superapp.product.soundwave.v2.effects.EffectsFragment

/** Values of the effects page: 27 the factory of the shared sound state, 28 the profile tabs (profile, title). */
class ExtrasProducer<T>(private val kind: Int) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = (if (kind == 27) EqualizerViewModel.Factory else EffectsFragment.PROFILES) as T
}
