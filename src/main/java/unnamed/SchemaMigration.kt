package unnamed

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/** One schema step of the downloads database: 1→2 adds the folder, 2→3 the validator used to resume. */
class SchemaMigration(startVersion: Int, endVersion: Int, private val step: Int) : Migration(startVersion, endVersion) {
    override fun migrate(connection: SQLiteConnection) {
        when (step) {
            11 -> connection.execSQL("ALTER TABLE `downloads` ADD COLUMN `folder` TEXT NOT NULL DEFAULT 'PUBLIC'")
            12 -> connection.execSQL("ALTER TABLE `downloads` ADD COLUMN `etag` TEXT")
        }
    }
}
