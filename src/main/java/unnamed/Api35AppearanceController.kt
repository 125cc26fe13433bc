package unnamed

import android.view.Window

/** The system bar controller used from API 35. */
open class Api35AppearanceController(window: Window, insets: DecorViewInsets) : Api30AppearanceController(window, insets)
