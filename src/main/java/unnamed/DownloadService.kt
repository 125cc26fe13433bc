/*
 * Process-wide download manager that streams HTTP responses into files and keeps each download's
 * row and notification in step. start creates an empty file and a row, then launchTransfer runs
 * transfer on an IO scope and records the job under the download id in jobs. pause and cancel
 * first stop that job and wait for it to end, then mark the row paused or delete it. resume runs
 * transfer again, which asks for a byte range from the file's current length, so bytes already on
 * disk are kept when the server answers 206. Each state change goes through update, which writes
 * the row and then redraws the notification.
 */
package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.browser.download.DownloadActionReceiver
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
    private val appContext = context.applicationContext
    val repository = DownloadsRepository.getInstance(context)
    private val dao = repository.dao
    /**
     * The SupervisorJob keeps one failed transfer from cancelling the others in the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Maps a download id to its running transfer; an entry leaves when its job ends or when stop
     * removes it.
     */
    private val jobs = ConcurrentHashMap<String, Job>()

    fun start(url: String, fileName: String, mimeType: String?): String {
        val id = UUID.randomUUID().toString()
        val file = repository.newFile(FolderType.PUBLIC, fileName)
        // The new file is empty, so the first transfer finds length 0 and sends no Range header.
        file.createNewFile()
        // A total of -1 marks the size as unknown until the response arrives, which makes progress
        // -1.
        val item = DownloadItem(id, url, file.name, mimeType, file.path, -1, 0, DownloadItem.RUNNING, System.currentTimeMillis())
        // The row is written inside the job before transfer looks it up, so transfer finds it.
        launchTransfer(id) { dao.upsert(item) }
        return id
    }

    fun pause(id: String) {
        scope.launch {
            // Waits for the transfer to finish cancelling before the row is read, so no later
            // progress write can overwrite PAUSED.
            stop(id)
            // Only a RUNNING row changes, so a completed or failed download stays as it is.
            dao.get(id)?.takeIf { it.status == DownloadItem.RUNNING }
                ?.let { update(id, it.downloadedBytes, it.totalBytes, DownloadItem.PAUSED) }
        }
    }

    fun resume(id: String) {
        // Resume does nothing while a transfer for this id is still in jobs.
        if (jobs.containsKey(id)) return
        launchTransfer(id) {
            val item = dao.get(id) ?: return@launchTransfer
            update(id, item.downloadedBytes, item.totalBytes, DownloadItem.RUNNING)
        }
    }

    fun cancel(id: String) {
        scope.launch {
            stop(id)
            repository.delete(id)
            // Uses the same notification number, id.hashCode(), that notifyState posts under.
            appContext.getSystemService(NotificationManager::class.java)?.cancel(id.hashCode())
        }
    }

    suspend fun stop(id: String) {
        jobs.remove(id)?.cancelAndJoin()
    }

    private fun launchTransfer(id: String, before: suspend () -> Unit) {
        // Started lazily so the job is stored in jobs before it can run; an eager job could reach
        // its finally and remove itself before the put, leaving a finished job that blocks resume.
        val job = scope.launch(start = kotlinx.coroutines.CoroutineStart.LAZY) {
            before()
            try {
                transfer(id)
            } finally {
                // The two-argument remove drops the entry only if it still maps to this job, so a
                // newer transfer stored under the same id stays.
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
            // The bytes already on disk set the resume point; a file of 1,000 bytes sends Range:
            // bytes=1000-.
            val offset = if (file.exists()) file.length() else 0L
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=$offset-")
                // With If-Range and the saved ETag, a server whose copy has changed sends the
                // whole file with 200 instead of a part.
                item.etag?.let { connection.setRequestProperty("If-Range", it) }
            }
            // Only a 206 reply appends to the file; any other 2xx reply counts from zero, and
            // FileOutputStream with append false truncates the file.
            val partial = connection.responseCode == HttpURLConnection.HTTP_PARTIAL
            // A non-2xx reply closes the error stream, disconnects and throws, which the catch
            // below records as FAILED.
            if (connection.responseCode !in 200..299) {
                val code = connection.responseCode
                try {
                    connection.errorStream?.close()
                } finally {
                    connection.disconnect()
                }
                throw IOException("HTTP $code")
            }
            var done = if (partial) offset else 0L
            val length = connection.contentLengthLong
            // Content-Length counts only the bytes sent, so the offset is added: 1,000 on disk
            // plus 4,000 sent gives 5,000, and a missing length gives -1.
            val total = if (length < 0) -1 else length + done
            // The ETag is replaced by the new header, or by null when the reply has none.
            item = item.copy(totalBytes = total, downloadedBytes = done, etag = connection.getHeaderField("ETag"))
            dao.upsert(item)
            var lastSave = 0L
            connection.inputStream.use { input ->
                FileOutputStream(file, partial).use { output ->
                    val buffer = ByteArray(32 * 1024)
                    while (true) {
                        // Checked before each read, so pause and cancel stop the loop between
                        // chunks; the CancellationException is not an IOException, so it passes
                        // the catch.
                        coroutineContext.ensureActive()
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        done += n
                        val now = System.currentTimeMillis()
                        // Saves progress at most every 500 ms; because lastSave starts at 0, the
                        // first chunk is saved at once.
                        if (now - lastSave > 500) {
                            lastSave = now
                            update(id, done, total, DownloadItem.RUNNING)
                        }
                    }
                }
            }
            // An unknown total becomes the byte count received, so the finished row shows a size.
            update(id, done, if (total < 0) done else total, DownloadItem.COMPLETED)
        } catch (e: IOException) {
            // Any IOException, including an HTTP error or a failed read, records the length on
            // disk as FAILED.
            update(id, if (file.exists()) file.length() else 0, item.totalBytes, DownloadItem.FAILED)
        }
    }

    private suspend fun update(id: String, done: Long, total: Long, status: String) {
        // The row is read back after the write so the notification shows the stored state; a
        // deleted row posts nothing.
        dao.updateProgress(id, done, total, status)
        dao.get(id)?.let(::notifyState)
    }

    /** The download's notification: progress with pause and cancel, or resume, retry, or done. */
    private fun notifyState(item: DownloadItem) {
        val manager = appContext.getSystemService(NotificationManager::class.java) ?: return
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL, appContext.getString(R.string.action_downloads), NotificationManager.IMPORTANCE_LOW),
            )
        }
        // The request code mixes the action name with the id, so each download's buttons get their
        // own PendingIntent instead of FLAG_UPDATE_CURRENT replacing another's extras.
        fun action(title: Int, name: String) = NotificationCompat.Action(0, appContext.getString(title), PendingIntent.getBroadcast(
            appContext, (name + item.id).hashCode(),
            Intent(name).setClass(appContext, DownloadActionReceiver::class.java).putExtra("download_id", item.id),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        ))
        val builder = NotificationCompat.Builder(appContext, CHANNEL).setSmallIcon(R.drawable.v2_ic_qs_download_file)
            .setContentTitle(item.fileName).setOnlyAlertOnce(true)
        when (item.status) {
            // An unknown size (progress -1) shows an indeterminate bar at 0.
            DownloadItem.RUNNING -> builder.setOngoing(true).setProgress(100, item.progress.coerceAtLeast(0), item.progress < 0)
                .addAction(action(R.string.downloads_action_pause, "com.torlelio.superapp.PAUSE_DOWNLOAD"))
                .addAction(action(R.string.downloads_action_cancel, "com.torlelio.superapp.CANCEL_DOWNLOAD"))
            DownloadItem.PAUSED -> builder.setContentText(appContext.getString(R.string.downloads_state_paused,
                android.text.format.Formatter.formatShortFileSize(appContext, item.downloadedBytes)))
                .addAction(action(R.string.downloads_action_resume, "com.torlelio.superapp.RESUME_DOWNLOAD"))
                .addAction(action(R.string.downloads_action_cancel, "com.torlelio.superapp.CANCEL_DOWNLOAD"))
            DownloadItem.FAILED -> builder.setContentText(appContext.getString(R.string.downloads_state_failed))
                .addAction(action(R.string.downloads_action_retry, "com.torlelio.superapp.RETRY_DOWNLOAD"))
            else -> builder.setContentText(appContext.getString(R.string.downloads_state_done))
        }
        manager.notify(item.id.hashCode(), builder.build())
    }

    companion object {
        private const val CHANNEL = "quick_search_downloads"

        @Volatile
        private var instance: DownloadService? = null

        @JvmStatic
        fun get(context: Context): DownloadService = synchronized(this) {
            val repository = DownloadsRepository.getInstance(context)
            instance?.takeIf { it.repository === repository } ?: DownloadService(context.applicationContext).also { instance = it }
        }
    }
}
