package unnamed

import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.TextView

/** The views of the media center's home (layout v2_fragment_media_center_home). */
class HomeFragmentBinding(
    val root: NestedScrollView,
    val homeAccess: LinearLayout,
    val homeAccessMessage: TextView,
    val homeAddSource: Button,
    val homeAlbumsList: RecyclerView,
    val homeAlbumsSection: LinearLayout,
    val homeContinueList: RecyclerView,
    val homeContinueSection: LinearLayout,
    val homeManageSources: Button,
    val homePhotosList: RecyclerView,
    val homePhotosSection: LinearLayout,
    val homeRequestAccess: Button,
    val homeSourcesStatus: TextView,
    val homeVideosList: RecyclerView,
    val homeVideosSection: LinearLayout,
)
