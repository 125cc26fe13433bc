package unnamed

import android.widget.RelativeLayout
import com.torlelio.nextui.component.Button

/** The lock screen over device care: its root, the container shown while locked and the unlock button. */
class BiometricLayoutBinding(val root: RelativeLayout, val container: RelativeLayout, val loginButton: Button)
