package unnamed

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.DockedToolbarLayout
import com.torlelio.nextui.component.LinearProgressIndicator
import com.torlelio.nextui.component.MaterialDivider
import com.torlelio.nextui.component.SearchBar
import com.torlelio.nextui.component.SearchView
import com.torlelio.nextui.component.TextInputEditText
import com.torlelio.superapp.product.quicksearch.v2.browser.cursor.CursorView

/** Views of a browser tab; the optional ones exist only in some of its layouts. */
class BrowserBinding(
    val root: CoordinatorLayout,
    val actionAiMode: Button?,
    val actionBack: Button?,
    val actionForward: Button?,
    val actionHome: Button?,
    val actionMainHub: Button?,
    val actionMenu: Button?,
    val actionMicrophone: Button?,
    val actionQrCamera: Button?,
    val actionRefresh: Button?,
    val actionTabList: Button?,
    val tabListBadge: com.torlelio.nextui.component.TextView?,
    val aiModeButton: FrameLayout?,
    val cursorLayout: CursorView?,
    val debugEngineIndicator: TextView?,
    val dockedToolbar: DockedToolbarLayout,
    val dockedToolbarChild: LinearLayout?,
    val findPageClose: Button?,
    val findPageDown: Button?,
    val findPageUp: Button?,
    val findPageView: FrameLayout,
    val findTextEditText: TextInputEditText,
    val homeContainer: FrameLayout,
    val homeLayout: HomeLayoutBinding,
    val mainHubButton: FrameLayout?,
    val progressHorizontal: LinearProgressIndicator,
    val qrCameraButton: FrameLayout?,
    val searchBar: SearchBar?,
    val searchView: SearchView,
    val snackbarArea: MaterialDivider,
    val suggestions: SuggestionsBinding,
    val swipeRefreshLayout: SwipeRefreshLayout?,
    val tabListButton: RelativeLayout?,
    val webContainer: FrameLayout,
    val webViewContainer: FrameLayout,
)
