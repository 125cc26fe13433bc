package unnamed

import android.view.View

/** The view whose window the system bars belong to. */
class DecorViewInsets(val view: View)
