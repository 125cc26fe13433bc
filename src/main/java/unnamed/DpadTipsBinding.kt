package unnamed

import com.torlelio.nextui.component.Button

/** The views of v2_activity_dpad_tips that the screen uses. */
class DpadTipsBinding(val closeButton: Button)
