package unnamed

import android.media.AudioManager

/** The system audio service, once the application runs. */
object AudioServices {
    @JvmStatic
    val audioManager: AudioManager?
        get() = AppHolder.application?.getSystemService(AudioManager::class.java)
}
