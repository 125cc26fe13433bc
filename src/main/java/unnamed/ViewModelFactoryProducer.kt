package unnamed

import androidx.lifecycle.ViewModelProvider

/**
 * Factory producer of the screens' view models. Their view models are made from the class alone,
 * with the application passed to those that take it.
 */
class ViewModelFactoryProducer(@Suppress("UNUSED_PARAMETER") kind: Byte) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = ViewModelProvider.AndroidViewModelFactory()
}
