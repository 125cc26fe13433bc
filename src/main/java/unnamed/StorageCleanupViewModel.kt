package unnamed

import android.os.Environment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.security.MessageDigest
import kotlin.coroutines.cancellation.CancellationException

/**
 * The storage cleanup: scans the shared storage for one kind of clutter (duplicate files, app
 * installers, large files, temporary files), keeps the user's choice and deletes the chosen files,
 * each checked again first, into a report.
 */
class StorageCleanupViewModel : ViewModel() {
    private val root = Environment.getExternalStorageDirectory()
    val kind = MutableStateFlow(CleanupKind.DUPLICATES)
    val state = MutableStateFlow<CleanupState>(CleanupIdle)
    val selection = MutableStateFlow<Set<String>>(emptySet())
    val scopePath = MutableStateFlow(root.absolutePath)
    private var job: Job? = null
    private var stopRequested = false

    private val busy get() = state.value is CleanupScanning || state.value is CleanupDeleting

    fun selectKind(value: CleanupKind) {
        if (busy || kind.value == value) return
        kind.value = value
        selection.value = emptySet()
        state.value = CleanupIdle
    }

    fun scan() {
        if (busy) return
        selection.value = emptySet()
        val scanKind = kind.value
        state.value = CleanupScanning(0, false)
        job = viewModelScope.launch {
            state.value = try {
                withContext(Dispatchers.IO) { find(scanKind) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                CleanupError
            }
        }
    }

    /** Stops a scan (back to idle), or a deletion after the file at hand (the rest is reported as not tried). */
    fun stop() {
        if (state.value is CleanupDeleting) {
            stopRequested = true
        } else if (state.value is CleanupScanning) {
            job?.cancel()
            state.value = CleanupIdle
        }
    }

    fun toggle(item: CleanupItem) {
        selection.value = if (item.path in selection.value) selection.value - item.path else selection.value + item.path
    }

    fun clearSelection() {
        selection.value = emptySet()
    }

    /** Chooses every duplicate but the oldest copy of each. */
    fun keepOneDuplicate() {
        val results = state.value as? CleanupResults ?: return
        selection.value = results.items.filter { it.group != null }.groupBy { it.group }.values
            .flatMap { copies -> copies.sortedBy { it.lastModified }.drop(1) }.map { it.path }.toSet()
    }

    fun dismissReport() {
        if (state.value is CleanupReportState) state.value = CleanupIdle
    }

    fun deleteSelected() {
        val results = state.value as? CleanupResults ?: return
        val chosen = results.items.filter { it.path in selection.value }
        if (chosen.isEmpty()) return
        stopRequested = false
        state.value = CleanupDeleting(0, chosen.size, chosen)
        job = viewModelScope.launch {
            val deleted = mutableListOf<CleanupItem>()
            val failed = mutableListOf<Pair<CleanupItem, CleanupFailure>>()
            val notAttempted = mutableListOf<CleanupItem>()
            for ((index, item) in chosen.withIndex()) {
                if (stopRequested) {
                    notAttempted += chosen.drop(index)
                    break
                }
                val failure = withContext(Dispatchers.IO) { delete(item, results.items) }
                if (failure == null) deleted += item else failed += item to failure
                state.value = CleanupDeleting(index + 1, chosen.size, chosen)
            }
            selection.value = emptySet()
            state.value = CleanupReportState(CleanupReport(deleted, failed, notAttempted))
        }
    }

    /** Deletes [item] unless it left the scope, is no file, changed since the scan, or is a duplicate's last copy. */
    private fun delete(item: CleanupItem, found: List<CleanupItem>): CleanupFailure? {
        val file = File(item.path)
        if (!file.canonicalPath.startsWith(root.canonicalPath + File.separator)) return CleanupFailure.OUTSIDE_SCOPE
        if (!file.isFile) return CleanupFailure.NOT_FILE
        if (file.length() != item.size || file.lastModified() != item.lastModified) return CleanupFailure.CHANGED
        if (item.group != null && found.none { it.group == item.group && it.path != item.path && File(it.path).isFile }) {
            return CleanupFailure.LAST_COPY_PROTECTED
        }
        if (file.delete()) return null
        return if (file.parentFile?.canWrite() == false) CleanupFailure.PERMISSION else CleanupFailure.FAILED
    }

    private suspend fun find(scanKind: CleanupKind): CleanupState {
        val files = mutableListOf<File>()
        var scanned = 0
        // App data under Android/ is not the user's to clean here.
        for (file in root.walkTopDown().onEnter { it != File(root, "Android") }) {
            kotlin.coroutines.coroutineContext.ensureActive()
            if (!file.isFile) continue
            if (++scanned % 200 == 0) state.value = CleanupScanning(scanned, false)
            if (matches(scanKind, file)) files += file
        }
        var items = files.map { CleanupItem(it.absolutePath, it.name, it.length(), it.lastModified()) }
        when (scanKind) {
            CleanupKind.DUPLICATES -> {
                state.value = CleanupScanning(scanned, true)
                items = items.groupBy { it.size }.values.filter { it.size > 1 }.flatten()
                    .map { it.copy(group = hash(File(it.path))) }
                    .groupBy { it.group }.values.filter { it.size > 1 }.flatten()
            }
            CleanupKind.LARGE_FILES -> items = items.sortedByDescending { it.size }
            else -> Unit
        }
        return CleanupResults(items.take(MAX_ITEMS), items.size > MAX_ITEMS)
    }

    private fun matches(scanKind: CleanupKind, file: File): Boolean = when (scanKind) {
        CleanupKind.DUPLICATES -> file.length() > 0
        CleanupKind.APK_INSTALLERS -> file.extension.equals("apk", ignoreCase = true)
        CleanupKind.LARGE_FILES -> file.length() >= LARGE_FILE_BYTES
        CleanupKind.TEMPORARY -> file.extension.lowercase() in TEMPORARY_EXTENSIONS || file.name.startsWith("~$")
    }

    private fun hash(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    private companion object {
        const val MAX_ITEMS = 500
        const val LARGE_FILE_BYTES = 100L * 1024 * 1024
        val TEMPORARY_EXTENSIONS = setOf("tmp", "temp", "log", "bak", "part", "crdownload", "partial")
    }
}
