/*
 * Stands in for the device's media store in tests. add writes small files into the cache folder
 * and records a row for each, and query, call, openFile and getType all read that same rows list.
 * Anything a test adds is therefore seen at once by code that reaches the provider once install
 * has registered it. query picks images or videos by the uri, filters them by trashed state and
 * fills only the columns asked for. call changes rows and returns a pending intent as the
 * request's result.
 */
package com.torlelio.superapp.product.gallery

import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import org.robolectric.Robolectric

/**
 * The device's media store for tests: files made in a temporary folder, served under the "media"
 * authority. Trash and delete requests are applied at once, as if the user confirmed them.
 */
class TestMediaStore : ContentProvider() {
    /**
     * trashed is the only mutable field, and only a trash request through call changes it.
     */
    class Row(val id: Long, val name: String, val mime: String, val taken: Long, val bucket: String, val file: File, var trashed: Boolean = false) {
        val video get() = mime.startsWith("video/")
    }

    val rows = mutableListOf<Row>()
    /**
     * Lazy, so the folder is made on the first add, when the provider has its context; mkdirs
     * leaves an existing folder as it is.
     */
    private val folder by lazy { File(context!!.cacheDir, "test-media").apply { mkdirs() } }

    override fun onCreate() = true

    /** Makes a file [name] in [bucket] and adds it; returns its content uri. */
    fun add(name: String, bucket: String = "Camera", taken: Long = 1_700_000_000_000L + rows.size * 60_000L): Uri {
        // Every file holds 64 bytes, the values 0 to 63, so SIZE reports 64 for each added row.
        val file = File(folder, name).apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // Only a ".mp4" ending counts as video; any other name is stored as a JPEG image.
        val mime = if (name.endsWith(".mp4")) "video/mp4" else "image/jpeg"
        // Ids count from 1. The taken default puts each row 60_000 ms after the one before, so the
        // third add gets the base plus 120_000.
        val row = Row(rows.size + 1L, name, mime, taken, bucket, file)
        rows.add(row)
        return uriOf(row)
    }

    /**
     * The uri is the external images or videos collection with the row id appended, so rowOf
     * matches a uri only within the collection of the row's own kind.
     */
    private fun uriOf(row: Row) = ContentUris.withAppendedId(
        if (row.video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.id)

    private fun rowOf(uri: Uri) = rows.firstOrNull { uriOf(it) == uri }

    override fun query(uri: Uri, projection: Array<out String>?, queryArgs: Bundle?, signal: CancellationSignal?): Cursor {
        // With no query args the match is MATCH_EXCLUDE. MATCH_INCLUDE keeps every row of the
        // kind, MATCH_ONLY keeps trashed rows, and any other value keeps untrashed ones.
        val match = queryArgs?.getInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_EXCLUDE) ?: MediaStore.MATCH_EXCLUDE
        // A uri counts as the video collection when any path segment is "video"; anything else
        // lists images.
        val video = uri.pathSegments.contains("video")
        val cursor = MatrixCursor(projection)
        rows.filter { it.video == video && (match == MediaStore.MATCH_INCLUDE || it.trashed == (match == MediaStore.MATCH_ONLY)) }.forEach { row ->
            cursor.addRow(projection!!.map { column ->
                when (column) {
                    MediaStore.MediaColumns._ID -> row.id
                    MediaStore.MediaColumns.DISPLAY_NAME -> row.name
                    MediaStore.MediaColumns.MIME_TYPE -> row.mime
                    MediaStore.MediaColumns.DATE_TAKEN -> row.taken
                    MediaStore.MediaColumns.SIZE -> row.file.length()
                    // Every video reports the same 65_000 duration; images leave it null.
                    MediaStore.MediaColumns.DURATION -> if (row.video) 65_000L else null
                    // Rows with one bucket name share an id, since the id is the name's hash code.
                    MediaStore.MediaColumns.BUCKET_ID -> row.bucket.hashCode().toString()
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME -> row.bucket
                    // Trash state is given as 1 or 0; any column not named here comes back null.
                    MediaStore.MediaColumns.IS_TRASHED -> if (row.trashed) 1 else 0
                    else -> null
                }
            }.toTypedArray())
        }
        return cursor
    }

    /**
     * This query form ignores selection, arguments and sort order, and lists the uri's collection
     * with trashed rows left out.
     */
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor = query(uri, p, null, null)

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        // The uris come from the clip data in extras, so a request without extras or clip data
        // throws here.
        val clip = extras!!.getParcelable(MediaStore.EXTRA_CLIP_DATA, ClipData::class.java)!!
        val uris = (0 until clip.itemCount).map { clip.getItemAt(it).uri }
        val values = extras.getParcelable(MediaStore.EXTRA_CONTENT_VALUES, ContentValues::class.java)
        // Uris that match no row are skipped.
        for (row in uris.mapNotNull(::rowOf)) {
            when (method) {
                // The flag follows IS_TRASHED in the content values, so 1 trashes a row and 0
                // restores it.
                MediaStore.CREATE_TRASH_REQUEST_CALL -> row.trashed = values!!.getAsInteger(MediaStore.MediaColumns.IS_TRASHED) == 1
                MediaStore.CREATE_DELETE_REQUEST_CALL -> rows.remove(row)
            }
        }
        // The intent's action is the method name; callers read this pending intent back as
        // EXTRA_RESULT.
        val confirm = PendingIntent.getActivity(context, 0, Intent(method), PendingIntent.FLAG_IMMUTABLE)
        return Bundle().apply { putParcelable(MediaStore.EXTRA_RESULT, confirm) }
    }

    /**
     * The file is opened read-only whatever mode is asked for, and an unknown uri throws.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(rowOf(uri)!!.file, ParcelFileDescriptor.MODE_READ_ONLY)

    override fun getType(uri: Uri) = rowOf(uri)?.mime
    /**
     * insert, delete and update change nothing and report nothing done.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        /**
         * Registers a new instance under MediaStore.AUTHORITY; tests keep the returned instance to
         * add rows.
         */
        fun install(): TestMediaStore = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
    }
}
