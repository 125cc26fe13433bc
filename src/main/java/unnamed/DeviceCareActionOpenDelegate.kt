/*
 * Room calls createAllTables on a new database and onValidateSchema to check an existing one. It
 * calls onOpen to start the invalidation tracker, which the DAO's flows depend on to run their
 * query again. The same hash is passed as both the identity and the legacy identity.
 */
package unnamed

import com.torlelio.superapp.product.devicecare.action.DeviceCareActionDatabase_Impl
import androidx.room.RoomOpenDelegate
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/** Creates, drops and checks the schema (version 2) of the device care action history. */
class DeviceCareActionOpenDelegate(private val db: DeviceCareActionDatabase_Impl) :
    RoomOpenDelegate(2, IDENTITY_HASH, IDENTITY_HASH) {

    override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `device_care_action_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`action_type` TEXT NOT NULL, `title` TEXT NOT NULL, `detail` TEXT, `created_at` INTEGER NOT NULL, " +
                "`impact` TEXT, `severity` TEXT)",
        )
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row 42 of room_master_table holds the identity hash, which Room compares on later opens
        // to tell whether the schema matches.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
    }

    /**
     * Only the history table is dropped, and room_master_table stays.
     */
    override fun dropAllTables(connection: SQLiteConnection) = connection.execSQL("DROP TABLE IF EXISTS `device_care_action_history`")

    override fun onCreate(connection: SQLiteConnection) {}

    override fun onOpen(connection: SQLiteConnection) = db.initInvalidationTracker(connection)

    override fun onPreMigrate(connection: SQLiteConnection) {}

    override fun onPostMigrate(connection: SQLiteConnection) {}

    override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val found = connection.prepare("PRAGMA table_info(`device_care_action_history`)").use {
            val names = HashSet<String>()
            while (it.step()) names.add(it.getText(1))
            names
        }
        // Only missing columns fail the check, and extra columns or other types pass. For example,
        // a table without severity gives "lacks [severity]".
        val missing = COLUMNS - found
        return ValidationResult(missing.isEmpty(), if (missing.isEmpty()) null else "device_care_action_history lacks $missing")
    }

    companion object {
        const val IDENTITY_HASH = "3b8e41d07c5a92f6e1d4b7a0c9f26e58"
        val COLUMNS = setOf("id", "action_type", "title", "detail", "created_at", "impact", "severity")
    }
}
