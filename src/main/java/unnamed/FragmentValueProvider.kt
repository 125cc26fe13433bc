package unnamed

import android.content.SharedPreferences
import com.torlelio.superapp.product.videoplayer.v2.player.VideoPlayerFragment

/** The player's stored settings, read on first use (kind 6). */
class FragmentValueProvider(@Suppress("UNUSED_PARAMETER") fragment: VideoPlayerFragment, @Suppress("UNUSED_PARAMETER") kind: Byte) : () -> SharedPreferences {
    override fun invoke(): SharedPreferences = AppPreferences.getInstance().store.prefs
}
