/*
 * Saves a tab's engine session state to a file named after the tab id under the cache directory,
 * and reads it back into an engine. save takes the Bundle on the calling thread, then marshals and
 * writes it on the IO dispatcher. restore reads the file on IO, unmarshals it and hands the Bundle
 * to the engine.
 */
package unnamed

import android.content.Context
import android.os.Parcel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/** Saves a tab's page history (the engine's session state) to a file of its own, and reads it back. */
class WebStatePersister(context: Context, @Suppress("UNUSED_PARAMETER") flags: Int) {
    private val dir = File(context.cacheDir, "tab_state")
    /**
     * The write most recently launched by save; each new save cancels it first, so a write that
     * has not started yet is dropped.
     */
    var job: Job? = null

    fun save(scope: CoroutineScope, engine: EngineSurface, tabId: String?) {
        // With a null tab id, nothing is saved and the running job is left alone.
        tabId ?: return
        // The state is read here, on the caller's thread, before the switch to the IO dispatcher.
        val state = engine.saveSessionState()
        job?.cancel()
        job = scope.launch(Dispatchers.IO) {
            val parcel = Parcel.obtain()
            try {
                parcel.writeBundle(state)
                dir.mkdirs()
                File(dir, tabId).writeBytes(parcel.marshall())
            } finally {
                parcel.recycle()
            }
        }
    }

    /** Restores the tab's saved history into [engine]; false when there is none. */
    suspend fun restore(engine: EngineSurface, tabId: String?): Boolean {
        val file = File(dir, tabId ?: return false)
        // A null id or a missing file gives false without touching the engine.
        val bytes = withContext(Dispatchers.IO) { if (file.exists()) file.readBytes() else null } ?: return false
        val parcel = Parcel.obtain()
        return try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            // The engine decides the result. An unreadable Bundle gives false, and a corrupt
            // file's RuntimeException is caught below.
            parcel.readBundle(javaClass.classLoader)?.let { engine.restoreSessionState(it) } ?: false
        } catch (e: RuntimeException) {
            false
        } finally {
            parcel.recycle()
        }
    }
}
