package unnamed

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/** Version 1 to 2 of the action history: each action also records its impact and severity. */
class AddActionImpactSeverityMigration(from: Int, to: Int, @Suppress("UNUSED_PARAMETER") kind: Int) : Migration(from, to) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("ALTER TABLE `device_care_action_history` ADD COLUMN `impact` TEXT")
        connection.execSQL("ALTER TABLE `device_care_action_history` ADD COLUMN `severity` TEXT")
    }
}
