package unnamed

import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import com.torlelio.superapp.product.soundwave.v2.home.HomeFragment

/** An output plugged in or out: the home screen shows the new one and the effects follow it. */
class DeviceCallback(private val fragment: HomeFragment, @Suppress("UNUSED_PARAMETER") kind: Byte) : AudioDeviceCallback() {
    override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) = changed()

    override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) = changed()

    private fun changed() {
        fragment.viewModel.refresh()
        fragment.updateOutputLabel()
    }
}
