package unnamed

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.torlelio.superapp.shared.media.MediaAlbum

/** A tapped folder of the media center (kinds 25 folders grid, 26 home's albums row) opens its grid. */
class FragmentItemCallback(private val fragment: Fragment, @Suppress("UNUSED_PARAMETER") kind: Int) : (MediaAlbum) -> Unit {
    override fun invoke(album: MediaAlbum) {
        NavHostFragment.findNavController(fragment)
            .navigate(com.quanoro.tvsearch.R.id.folderFragment, android.os.Bundle().apply { putString("albumKey", album.key) })
    }
}
