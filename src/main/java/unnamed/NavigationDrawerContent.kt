package unnamed

import android.view.View

/** What a drawer's header shows: its title and header action, over [root]. */
class NavigationDrawerContent(
    val title: CharSequence,
    val subtitle: CharSequence?,
    val menu: Any?,
    val headerAction: NavigationDrawerHeaderAction?,
    val root: View,
    val large: Boolean,
    @Suppress("UNUSED_PARAMETER") flags: Int,
)
