package unnamed

import android.view.View
import android.widget.LinearLayout
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyContentView

/** The lifetime screen's content: its feature list, scroll and title (the manage screen's status text). */
class LifetimeBinding(val root: View, val featureGroups: LinearLayout, val subscriptionScroll: LazyContentView, val title: TextView) {
    constructor(root: View, activatedTxt: TextView, featureGroups: LinearLayout, subscriptionScroll: LazyContentView) :
        this(root, featureGroups, subscriptionScroll, activatedTxt)

    val activatedTxt: TextView get() = title
}
