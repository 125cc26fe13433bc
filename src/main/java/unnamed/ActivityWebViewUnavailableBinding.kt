package unnamed

import android.widget.LinearLayout
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.TextView

/** Views of the web engine unavailable screen; the root is also the content layout. */
class ActivityWebViewUnavailableBinding(
    val rootView: LinearLayout,
    val closeBtn: Button,
    val contentLayout: LinearLayout,
    val message: TextView,
    val openStoreBtn: Button,
    val title: TextView,
)
