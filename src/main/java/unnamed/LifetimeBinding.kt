package unnamed

import android.view.View
import android.widget.LinearLayout
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyContentView

/** The lifetime screen's content: its feature list, scroll and title. */
class LifetimeBinding(val root: View, val featureGroups: LinearLayout, val subscriptionScroll: LazyContentView, val title: TextView)
