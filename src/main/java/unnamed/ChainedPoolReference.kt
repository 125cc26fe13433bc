package unnamed

import androidx.lifecycle.ViewModelProvider

/** The factory of the media screens' view models; kind 20 the viewer's player. */
class ChainedPoolReference(private val kind: Int) : () -> ViewModelProvider.Factory {
    constructor(kind: Byte) : this(kind.toInt())

    override fun invoke(): ViewModelProvider.Factory = if (kind == 20) PlayerViewModel.Factory else AlbumViewModel.Factory
}
