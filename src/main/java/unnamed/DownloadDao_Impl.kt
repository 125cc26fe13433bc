/*
 * Implements the download queries on a Room database through raw SQLite connections. Reads run
 * through performSuspending as read-only work outside a transaction, and writes run as writable
 * work inside one. observeAll wraps readAll in a flow that Room reruns whenever the downloads
 * table changes. Every query maps its rows through read, and upsert binds all eleven columns
 * through insertAdapter.
 */
package unnamed

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow

/** Room implementation of [DownloadDao]. */
class DownloadDao_Impl(private val db: RoomDatabase) : DownloadDao {

    /**
     * INSERT OR REPLACE lets upsert overwrite the whole row that has the same id, so every field
     * of the passed item replaces the stored one.
     */
    private val insertAdapter = object : EntityInsertAdapter<DownloadItem>() {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `downloads` (`id`,`url`,`fileName`,`mimeType`,`filePath`,`totalBytes`," +
                "`downloadedBytes`,`status`,`createdAt`,`folder`,`etag`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: DownloadItem) {
            statement.bindText(1, entity.id)
            statement.bindText(2, entity.url)
            statement.bindText(3, entity.fileName)
            // The nullable columns bind SQL NULL when the field is null, here and for etag.
            entity.mimeType?.let { statement.bindText(4, it) } ?: statement.bindNull(4)
            statement.bindText(5, entity.filePath)
            statement.bindLong(6, entity.totalBytes)
            statement.bindLong(7, entity.downloadedBytes)
            statement.bindText(8, entity.status)
            statement.bindLong(9, entity.createdAt)
            // The folder enum is stored by its name, which read turns back into the enum with
            // FolderType.valueOf.
            statement.bindText(10, entity.folder.name)
            entity.etag?.let { statement.bindText(11, it) } ?: statement.bindNull(11)
        }
    }

    /**
     * Room reruns readAll and emits a new list each time the downloads table is invalidated.
     */
    override fun observeAll(): Flow<List<DownloadItem>> =
        createFlow(db, false, arrayOf("downloads")) { readAll(it) }

    override suspend fun getAll(): List<DownloadItem> = performSuspending(db, true, false) { readAll(it) }

    override suspend fun get(id: String): DownloadItem? = performSuspending(db, true, false) { connection ->
        connection.prepare("SELECT * FROM downloads WHERE id = ?").use {
            it.bindText(1, id)
            // step returns false when no row has the id, which gives null.
            if (it.step()) read(it) else null
        }
    }

    override suspend fun upsert(item: DownloadItem) = performSuspending(db, false, true) {
        insertAdapter.insert(it, item)
    }

    override suspend fun updateProgress(id: String, downloadedBytes: Long, totalBytes: Long, status: String) =
        write("UPDATE downloads SET downloadedBytes = ?, totalBytes = ?, status = ? WHERE id = ?") {
            it.bindLong(1, downloadedBytes)
            it.bindLong(2, totalBytes)
            it.bindText(3, status)
            it.bindText(4, id)
        }

    override suspend fun delete(id: String) = write("DELETE FROM downloads WHERE id = ?") { it.bindText(1, id) }

    override suspend fun deleteWithStatus(status: String) =
        write("DELETE FROM downloads WHERE status = ?") { it.bindText(1, status) }

    /**
     * Shared by updateProgress and both deletes: it prepares the statement, binds it, runs one
     * step and returns Unit, and use closes the statement even if binding throws.
     */
    private suspend fun write(sql: String, bind: (SQLiteStatement) -> Unit) =
        performSuspending(db, false, true) { connection ->
            connection.prepare(sql).use {
                bind(it)
                it.step()
            }
            Unit
        }

    private fun readAll(connection: SQLiteConnection): List<DownloadItem> =
        connection.prepare("SELECT * FROM downloads ORDER BY createdAt DESC").use {
            val items = ArrayList<DownloadItem>()
            while (it.step()) items.add(read(it))
            items
        }

    private fun read(statement: SQLiteStatement): DownloadItem {
        // Columns are found by name, so read does not depend on the column order that SELECT *
        // returns.
        val names = statement.getColumnNames()
        fun text(name: String): String? = names.indexOf(name).let { if (statement.isNull(it)) null else statement.getText(it) }
        fun long(name: String): Long = statement.getLong(names.indexOf(name))
        // The non-null columns are asserted with !!; only mimeType and etag may come back null.
        return DownloadItem(
            text("id")!!, text("url")!!, text("fileName")!!, text("mimeType"), text("filePath")!!,
            long("totalBytes"), long("downloadedBytes"), text("status")!!, long("createdAt"),
            FolderType.valueOf(text("folder")!!), text("etag"),
        )
    }
}
