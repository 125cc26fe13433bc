package unnamed

import androidx.activity.result.ActivityResultCallback
import com.torlelio.superapp.product.dpad.generated.RemoteKeyCode
import com.torlelio.superapp.product.dpad.v2.DpadActivity
import com.torlelio.superapp.product.dpad.v2.touchpad.TouchpadView

/** The remote screen's answers to the permission request (then it starts) and to the touchpad (D-pad keys). */
class DpadActivityListener(private val activity: DpadActivity) :
    ActivityResultCallback<Map<String, Boolean>>, TouchpadView.Listener {
    override fun onActivityResult(result: Map<String, Boolean>) {
        if (activity.permissionRequested) {
            activity.permissionRequested = false
            activity.binding.root.post(DpadRunnable(activity, 0))
        }
    }

    override fun onTouchpadKey(keyCode: Int) {
        // The touchpad speaks Android key codes, which the remote protocol numbers alike.
        DpadClickListener.sendKey(activity, RemoteKeyCode.forNumber(keyCode) ?: return)
    }
}
