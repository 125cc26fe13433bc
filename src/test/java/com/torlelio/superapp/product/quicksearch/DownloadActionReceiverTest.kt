/*
 * Drives DownloadActionReceiver with notification actions and checks the download rows in
 * DownloadsRepository's dao afterwards. item builds a row with 100 total and 40 downloaded bytes;
 * send delivers an action intent with an optional download_id extra; awaitRow polls the dao while
 * the download work runs in the background. One test writes a version-1 downloads table by hand,
 * to check that old rows survive migration. The retry test serves a file from a local HttpServer
 * that honours Range requests, to check resuming from the bytes already on disk.
 */
package com.torlelio.superapp.product.quicksearch

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.torlelio.superapp.product.quicksearch.browser.download.DownloadActionReceiver
import kotlinx.coroutines.runBlocking
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.DownloadItem
import unnamed.DownloadsRepository
import unnamed.FolderType
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class DownloadActionReceiverTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * This is a getter, so each use calls getInstance again rather than keeping one dao in a
     * field.
     */
    private val dao get() = DownloadsRepository.getInstance(context).dao

    /**
     * URL, file name and path all derive from id; for example, "a" gives a.bin in filesDir on
     * loopback port 9.
     */
    private fun item(id: String, status: String) =
        DownloadItem(id, "http://127.0.0.1:9/$id", "$id.bin", null, context.filesDir.path + "/$id.bin", 100, 40, status, 1L)

    /**
     * onReceive is called directly on a new receiver; a null id leaves the extra out entirely.
     */
    private fun send(action: String, id: String?) = DownloadActionReceiver().onReceive(context,
        Intent(action).apply { id?.let { putExtra("download_id", it) } })

    /** Waits for the download service's background work on the row. */
    private fun awaitRow(id: String, until: (DownloadItem?) -> Boolean): DownloadItem? {
        // Up to 100 tries, each draining the main looper and sleeping 20 ms, so about 2 seconds.
        // The final read is returned even if until never held, so the caller's assertion reports
        // the real state.
        repeat(100) {
            val row = runBlocking { dao.get(id) }
            if (until(row)) return row
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return runBlocking { dao.get(id) }
    }

    @Test
    fun pauseFromTheNotificationPausesTheRunningDownload() {
        runBlocking { dao.upsert(item("a", DownloadItem.RUNNING)) }
        send("com.torlelio.superapp.PAUSE_DOWNLOAD", "a")
        assertEquals(DownloadItem.PAUSED, awaitRow("a") { it?.status == DownloadItem.PAUSED }?.status)
    }

    @Test
    fun cancelRemovesTheDownloadWhileBlankIdsAndBlockedResumesAreIgnored() {
        runBlocking {
            dao.upsert(item("b", DownloadItem.PAUSED))
            dao.upsert(item("c", DownloadItem.PAUSED))
        }
        // A blank id and a missing id must both be ignored, removing neither b nor c.
        send("com.torlelio.superapp.CANCEL_DOWNLOAD", "  ")
        send("com.torlelio.superapp.CANCEL_DOWNLOAD", null)
        // commit writes synchronously, so the flag is already off when the resume action is sent.
        context.getSharedPreferences("feature_flags", Context.MODE_PRIVATE).edit()
            .putBoolean("quick_search_download_resume", false).commit()
        // With quick_search_download_resume off, resuming c must leave it PAUSED, as the last line
        // checks.
        send("com.torlelio.superapp.RESUME_DOWNLOAD", "c")
        send("com.torlelio.superapp.CANCEL_DOWNLOAD", "b")
        assertNull(awaitRow("b") { it == null })
        // c is read once, directly, after the later cancel of b has already been seen to finish.
        assertEquals(DownloadItem.PAUSED, runBlocking { dao.get("c") }?.status)
    }

    @Test
    fun downloadsSavedByTheFirstSchemaSurviveTheMigrations() {
        // Creating the file at the path the repository opens means the repository finds an
        // existing version-1 database and must migrate it rather than create a fresh schema.
        val file = context.getDatabasePath("downloads.db").apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            // This first schema has no folder or etag columns; the assertions below expect the
            // migration to fill them as PUBLIC and null.
            it.execSQL("CREATE TABLE downloads (id TEXT NOT NULL PRIMARY KEY, url TEXT NOT NULL, fileName TEXT NOT NULL, " +
                "mimeType TEXT, filePath TEXT NOT NULL, totalBytes INTEGER NOT NULL, downloadedBytes INTEGER NOT NULL, " +
                "status TEXT NOT NULL, createdAt INTEGER NOT NULL)")
            it.execSQL("INSERT INTO downloads VALUES ('old', 'http://127.0.0.1/x', 'x.pdf', 'application/pdf', '/x.pdf', 5, 5, 'COMPLETED', 3)")
            // Setting the database version to 1 marks the file as the first schema.
            it.version = 1
        }
        // single() also checks that the migration neither dropped nor duplicated the row.
        val old = runBlocking { dao.getAll() }.single()
        assertEquals(FolderType.PUBLIC, old.folder)
        assertNull(old.etag)
        assertEquals("x.pdf", old.fileName)
    }

    @Test
    fun retryFromTheNotificationResumesTheFailedDownloadWhereItStopped() {
        // 5000 bytes in a repeating pattern, so bytes placed at the wrong offset would not match
        // the body.
        val body = ByteArray(5000) { (it % 251).toByte() }
        // Port 0 lets the system pick a free port, which is read back later through
        // server.address.port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/f") { exchange ->
            val from = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.removeSuffix("-")?.toInt() ?: 0
            // A range gets 206 and the remaining length, otherwise 200 and the full length; from
            // 1200, for example, 3800 bytes are sent.
            exchange.sendResponseHeaders(if (from > 0) 206 else 200, (body.size - from).toLong())
            exchange.responseBody.use { it.write(body, from, body.size - from) }
        }
        server.start()
        try {
            // The first 1200 bytes are already on disk, matching downloadedBytes, so the retry
            // should request from byte 1200 onward.
            val file = File(context.filesDir, "f.bin").apply { writeBytes(body.copyOf(1200)) }
            runBlocking {
                dao.upsert(DownloadItem("r", "http://127.0.0.1:${server.address.port}/f", "f.bin", null, file.path,
                    5000, 1200, DownloadItem.FAILED, 1L))
            }
            send("com.torlelio.superapp.RETRY_DOWNLOAD", "r")
            assertEquals(DownloadItem.COMPLETED, awaitRow("r") { it?.status == DownloadItem.COMPLETED }?.status)
            // The whole file must equal the body, so the bytes kept on disk and the resumed part
            // must join with no gap and no overlap.
            assertArrayEquals(body, file.readBytes())
            // Exactly one notification must remain, titled with the file name.
            val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
            assertEquals("f.bin", shown.single().extras.getString("android.title"))
        } finally {
            server.stop(0)
        }
    }
}
