package unnamed

import android.view.View
import com.torlelio.superapp.product.gallery.v2.tv.MediaCenterHomeFragment

/** The home's add-source button (kind 29) opens the folder picker. */
class FragmentActionClickListener(private val fragment: MediaCenterHomeFragment, @Suppress("UNUSED_PARAMETER") callbacks: ActivityCallbacks, @Suppress("UNUSED_PARAMETER") kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) = fragment.resultLauncher.launch(null)
}
