/*
 * Room open delegate for the downloads database at schema version 3. It creates the downloads
 * table and Room's master table holding the identity hash, and drops the downloads table when
 * asked to. On open it hands the connection to the database's invalidation tracker, so flows over
 * downloads are told of changes. Schema validation checks only that every expected column name is
 * present.
 */
package unnamed

import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/** Creates, drops and checks the schema (version 3) of the downloads database. */
class DownloadOpenDelegate(private val db: RoomDatabase) : RoomOpenDelegate(3, IDENTITY_HASH, IDENTITY_HASH) {

    override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL(CREATE_V3)
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Room keeps the identity hash in row 42 of this table and compares it with the delegate's
        // hash on later opens.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
    }

    override fun dropAllTables(connection: SQLiteConnection) = connection.execSQL("DROP TABLE IF EXISTS `downloads`")

    override fun onCreate(connection: SQLiteConnection) {}

    override fun onOpen(connection: SQLiteConnection) =
        (db as com.torlelio.superapp.product.quicksearch.download.database.DownloadDatabase_Impl).initInvalidationTracker(connection)

    override fun onPreMigrate(connection: SQLiteConnection) {}

    override fun onPostMigrate(connection: SQLiteConnection) {}

    override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val found = connection.prepare("PRAGMA table_info(`downloads`)").use {
            val names = HashSet<String>()
            while (it.step()) names.add(it.getText(1))
            names
        }
        // Extra columns pass; only absent ones fail, so a table without etag is reported as
        // "downloads lacks [etag]".
        val missing = COLUMNS - found
        return ValidationResult(missing.isEmpty(), if (missing.isEmpty()) null else "downloads lacks $missing")
    }

    companion object {
        const val IDENTITY_HASH = "6d0f3c1b2a9e4f5d8c7b6a5e4d3c2b1a"
        const val CREATE_V3 = "CREATE TABLE IF NOT EXISTS `downloads` (`id` TEXT NOT NULL, `url` TEXT NOT NULL, " +
            "`fileName` TEXT NOT NULL, `mimeType` TEXT, `filePath` TEXT NOT NULL, `totalBytes` INTEGER NOT NULL, " +
            "`downloadedBytes` INTEGER NOT NULL, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, " +
            "`folder` TEXT NOT NULL DEFAULT 'PUBLIC', `etag` TEXT, PRIMARY KEY(`id`))"
        val COLUMNS = setOf(
            "id", "url", "fileName", "mimeType", "filePath", "totalBytes", "downloadedBytes", "status",
            "createdAt", "folder", "etag",
        )
    }
}
