package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext

/** Runs the app's downloads over HTTP: start, pause, resume (with a range request) and cancel. */
class DownloadService private constructor(context: Context) {
    val repository = DownloadsRepository.getInstance(context)
    private val dao = repository.dao
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val jobs = ConcurrentHashMap<String, Job>()

    fun start(url: String, fileName: String, mimeType: String?): String {
        val id = UUID.randomUUID().toString()
        val file = repository.newFile(FolderType.PUBLIC, fileName)
        file.createNewFile()
        val item = DownloadItem(id, url, file.name, mimeType, file.path, -1, 0, DownloadItem.RUNNING, System.currentTimeMillis())
        launchTransfer(id) { dao.upsert(item) }
        return id
    }

    fun pause(id: String) {
        scope.launch {
            stop(id)
            dao.get(id)?.takeIf { it.status == DownloadItem.RUNNING }
                ?.let { dao.updateProgress(id, it.downloadedBytes, it.totalBytes, DownloadItem.PAUSED) }
        }
    }

    fun resume(id: String) {
        if (jobs.containsKey(id)) return
        launchTransfer(id) {
            val item = dao.get(id) ?: return@launchTransfer
            dao.updateProgress(id, item.downloadedBytes, item.totalBytes, DownloadItem.RUNNING)
        }
    }

    fun cancel(id: String) {
        scope.launch {
            stop(id)
            repository.delete(id)
        }
    }

    suspend fun stop(id: String) {
        jobs.remove(id)?.cancelAndJoin()
    }

    private fun launchTransfer(id: String, before: suspend () -> Unit) {
        val job = scope.launch(start = kotlinx.coroutines.CoroutineStart.LAZY) {
            before()
            try {
                transfer(id)
            } finally {
                jobs.remove(id, coroutineContext[Job])
            }
        }
        jobs[id] = job
        job.start()
    }

    private suspend fun transfer(id: String) {
        var item = dao.get(id) ?: return
        val file = File(item.filePath)
        try {
            val connection = URL(item.url).openConnection() as HttpURLConnection
            val offset = if (file.exists()) file.length() else 0L
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=$offset-")
                item.etag?.let { connection.setRequestProperty("If-Range", it) }
            }
            val partial = connection.responseCode == HttpURLConnection.HTTP_PARTIAL
            if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode}")
            var done = if (partial) offset else 0L
            val length = connection.contentLengthLong
            val total = if (length < 0) -1 else length + done
            item = item.copy(totalBytes = total, downloadedBytes = done, etag = connection.getHeaderField("ETag"))
            dao.upsert(item)
            var lastSave = 0L
            connection.inputStream.use { input ->
                FileOutputStream(file, partial).use { output ->
                    val buffer = ByteArray(32 * 1024)
                    while (true) {
                        coroutineContext.ensureActive()
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        done += n
                        val now = System.currentTimeMillis()
                        if (now - lastSave > 500) {
                            lastSave = now
                            dao.updateProgress(id, done, total, DownloadItem.RUNNING)
                        }
                    }
                }
            }
            dao.updateProgress(id, done, if (total < 0) done else total, DownloadItem.COMPLETED)
        } catch (e: IOException) {
            dao.updateProgress(id, if (file.exists()) file.length() else 0, item.totalBytes, DownloadItem.FAILED)
        }
    }

    companion object {
        @Volatile
        private var instance: DownloadService? = null

        @JvmStatic
        fun get(context: Context): DownloadService = synchronized(this) {
            val repository = DownloadsRepository.getInstance(context)
            instance?.takeIf { it.repository === repository } ?: DownloadService(context.applicationContext).also { instance = it }
        }
    }
}
