package unnamed

import android.graphics.drawable.Drawable

/** The icon at the start of a drawer's header and what it does. */
class NavigationDrawerHeaderAction(val icon: Drawable?, val action: () -> Unit, @Suppress("UNUSED_PARAMETER") flags: Int)
