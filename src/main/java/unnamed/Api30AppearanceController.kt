package unnamed

import android.view.Window

/** The system bar controller used from API 30 to 34. */
open class Api30AppearanceController(window: Window, insets: DecorViewInsets) : LegacyAppearanceController(window, insets)
