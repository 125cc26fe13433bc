package unnamed

import android.database.ContentObserver
import android.os.Handler
import com.torlelio.superapp.product.soundwave.v2.home.HomeFragment

/** A system setting changed (e.g. the volume): the home screen's volume row is shown again. */
class SettingsObserver(private val fragment: HomeFragment, handler: Handler, @Suppress("UNUSED_PARAMETER") kind: Byte) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) = fragment.updateVolumeControls()
}
