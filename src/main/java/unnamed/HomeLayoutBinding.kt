package unnamed

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.SearchBar
import com.torlelio.nextui.component.ShapeableImageView
import com.torlelio.nextui.component.Switch

/** Views of a browser tab's home page. */
class HomeLayoutBinding(
    val root: CoordinatorLayout,
    val actionAiChat: Button?,
    val actionAllBookmarks: Button,
    val blockThirdPartyCookies: Switch,
    val closePromo: ShapeableImageView,
    val superAppPromoButton: GlassCardLayout,
    val superAppPromoCard: LinearLayout?,
    val viewAllHistory: Button,
    val adContainer: FrameLayout,
    val bookmarksCard: GlassCardLayout,
    val bottomBar: FrameLayout,
    val chipCustomize: Button?,
    val homeQrCamera: Button?,
    val homeBookmarksList: RecyclerView,
    val historyCard: GlassCardLayout,
    val historyEmpty: LinearLayout,
    val historyList: RecyclerView,
    val homeMain: CoordinatorLayout,
    val homeSearchBar: SearchBar,
    val searchBarMicrophone: Button?,
    val thirdPartyCookiesCard: GlassCardLayout,
) {
    /** The top part of the home page (its app bar), which takes the status bar inset. */
    val homeTopContainer: View get() = root.findViewById(R.id.appbar) ?: homeMain
}
