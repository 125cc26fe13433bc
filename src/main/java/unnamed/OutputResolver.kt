/*
 * Maps every connected output device to an OutputType through typeOf. It then walks the kinds from
 * most to least external and reports the first kind that has a device. A name is taken only from
 * that device's product name, and never for the built-in speaker. mediaAttributes describes music
 * played as media.
 */
package unnamed

import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioManager

/** The output that media plays on now: its kind and, for an external device, its name. */
object OutputResolver {
    class Output(val type: OutputType, val deviceName: String?)

    @JvmField
    val mediaAttributes: AudioAttributes = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()

    /** The most external output connected wins: bluetooth, then USB, HDMI, wired, the speaker. */
    @JvmStatic
    fun resolve(audioManager: AudioManager): Output {
        val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        for (type in listOf(OutputType.BLUETOOTH, OutputType.USB, OutputType.HDMI, OutputType.WIRED, OutputType.SPEAKER)) {
            // Within one kind the earliest device in getDevices order wins. For example, with two
            // bluetooth devices the first one listed is reported.
            val device = devices.firstOrNull { typeOf(it.type) == type } ?: continue
            // A blank or missing product name is reported as null.
            val name = device.productName?.toString()?.takeIf { type != OutputType.SPEAKER && it.isNotBlank() }
            return Output(type, name)
        }
        /**
         * Reached when no device maps to one of the five kinds, for example an empty list or only
         * unknown types.
         */
        return Output(OutputType.OTHER, null)
    }

    @JvmStatic
    fun typeOf(deviceType: Int): OutputType = when (deviceType) {
        AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> OutputType.SPEAKER
        AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_LINE_ANALOG -> OutputType.WIRED
        // Classic bluetooth profiles and BLE audio types all count as bluetooth.
        AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BLE_HEADSET,
        AudioDeviceInfo.TYPE_BLE_SPEAKER -> OutputType.BLUETOOTH
        AudioDeviceInfo.TYPE_USB_DEVICE, AudioDeviceInfo.TYPE_USB_HEADSET, AudioDeviceInfo.TYPE_USB_ACCESSORY -> OutputType.USB
        AudioDeviceInfo.TYPE_HDMI, AudioDeviceInfo.TYPE_HDMI_ARC, AudioDeviceInfo.TYPE_HDMI_EARC -> OutputType.HDMI
        else -> OutputType.OTHER
    }
}
