package unnamed

import android.view.View
import android.widget.PopupWindow

/** The page menu popup that is open, and the view it hangs from. */
class MenuPopupHolder {
    var anchor: View? = null
    var popup: PopupWindow? = null
}
