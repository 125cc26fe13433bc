package unnamed

import org.chromium.base.ContextUtils
import java.io.File

/** Deletes the images left in the share directory (files/images) by earlier shares. */
class ClearSharedImagesTask(@Suppress("UNUSED_PARAMETER") kind: Byte) : Runnable {
    override fun run() {
        val context = ContextUtils.getApplicationContext() ?: return
        File(context.filesDir, "images").listFiles()?.forEach { it.deleteRecursively() }
    }
}
