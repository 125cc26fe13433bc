package unnamed

import com.torlelio.superapp.product.dpad.generated.RemoteKeyCode
import com.torlelio.superapp.product.dpad.v2.DpadActivity

/** One step down of the TV's volume. */
object VolumeDownCommand : (DpadActivity) -> Unit {
    override fun invoke(activity: DpadActivity) = DpadClickListener.sendKey(activity, RemoteKeyCode.KEYCODE_VOLUME_DOWN)
}
