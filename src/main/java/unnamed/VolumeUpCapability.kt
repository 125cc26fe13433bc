/*
 * Decides whether the volume-up button applies.
 */
package unnamed

import com.torlelio.superapp.product.dpad.protocol.TvRemoteSession

/** The TV takes volume keys. */
object VolumeUpCapability : (DeviceCapabilities) -> Boolean {
    /**
     * Infix and binds tighter than !=, so this tests the bit.
     */
    override fun invoke(capabilities: DeviceCapabilities): Boolean = capabilities.bits and TvRemoteSession.FEATURE_VOLUME != 0
}
