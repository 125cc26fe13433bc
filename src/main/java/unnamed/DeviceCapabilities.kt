package unnamed

import android.app.ActivityManager
import android.content.Context
import android.os.Build

/**
 * What a device offers: for the on-device AI, the Android version and its accelerators (CPU always;
 * GPU with OpenGL ES 3.1; NPU with the neural networks API of Android 8.1); for a paired TV, the
 * capability bits it reported.
 */
class DeviceCapabilities private constructor(
    val sdkInt: Int,
    private val glEsVersion: Int,
    val bits: Int,
) {
    constructor(bits: Int) : this(Build.VERSION.SDK_INT, 0, bits)

    /** True when the accelerator named by [accelerator] (CPU, LEGACY_CPU, GPU or NPU) can run models here. */
    fun supports(accelerator: Enum<*>): Boolean = when (accelerator.name) {
        "CPU", "LEGACY_CPU" -> true
        "GPU" -> glEsVersion >= GLES_3_1
        "NPU" -> sdkInt >= Build.VERSION_CODES.O_MR1
        else -> false
    }

    companion object {
        private const val GLES_3_1 = 0x30001

        @JvmStatic
        fun from(context: Context): DeviceCapabilities {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            val gl = manager?.deviceConfigurationInfo?.reqGlEsVersion ?: 0
            return DeviceCapabilities(Build.VERSION.SDK_INT, gl, 0)
        }
    }
}
