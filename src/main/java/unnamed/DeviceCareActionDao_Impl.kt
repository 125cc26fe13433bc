/*
 * Runs the history queries through Room's connection API. insert and clear run in
 * performSuspending as write transactions. observeHistory is built with createFlow on
 * device_care_action_history, so the query runs again each time Room's invalidation tracker
 * reports a change to that table. Collectors therefore get a fresh list after every insert or
 * clear.
 */
package unnamed

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow

/** Room implementation of [DeviceCareActionDao]. */
class DeviceCareActionDao_Impl(private val db: RoomDatabase) : DeviceCareActionDao {

    override suspend fun insert(action: DeviceCareActionEntry): Long = performSuspending(db, false, true) { connection ->
        connection.prepare(
            "INSERT INTO `device_care_action_history` (`action_type`,`title`,`detail`,`created_at`,`impact`,`severity`) VALUES (?,?,?,?,?,?)",
        ).use {
            it.bindText(1, action.actionType)
            it.bindText(2, action.title)
            bindNullable(it, 3, action.detail)
            it.bindLong(4, action.createdAt)
            bindNullable(it, 5, action.impact)
            bindNullable(it, 6, action.severity)
            it.step()
        }
        // last_insert_rowid is read on the same connection inside the same transaction, so it
        // gives the id of the row just inserted. It falls back to -1 if the statement yields no
        // row.
        connection.prepare("SELECT last_insert_rowid()").use { if (it.step()) it.getLong(0) else -1L }
    }

    override fun observeHistory(): Flow<List<DeviceCareActionEntry>> =
        createFlow(db, false, arrayOf("device_care_action_history")) { connection ->
            connection.prepare("SELECT * FROM device_care_action_history ORDER BY created_at DESC, id DESC").use {
                val names = it.getColumnNames()
                // Columns are looked up by name, so the column order of SELECT * does not matter.
                // A SQL NULL becomes Kotlin null.
                fun text(name: String): String? = names.indexOf(name).let { i -> if (it.isNull(i)) null else it.getText(i) }
                val items = ArrayList<DeviceCareActionEntry>()
                while (it.step()) {
                    // A null action_type or title becomes an empty string. detail, impact and
                    // severity stay nullable.
                    items.add(
                        DeviceCareActionEntry(
                            it.getLong(names.indexOf("id")),
                            text("action_type").orEmpty(),
                            text("title").orEmpty(),
                            text("detail"),
                            it.getLong(names.indexOf("created_at")),
                            text("impact"),
                            text("severity"),
                        ),
                    )
                }
                items
            }
        }

    override suspend fun clear() = performSuspending(db, false, true) { connection ->
        connection.prepare("DELETE FROM device_care_action_history").use { it.step() }
        // The block yields Unit, so clear returns nothing rather than the step result.
        Unit
    }

    /**
     * This stores the nullable columns (detail, impact, severity) as SQL NULL instead of text.
     */
    private fun bindNullable(statement: SQLiteStatement, index: Int, value: String?) {
        if (value == null) statement.bindNull(index) else statement.bindText(index, value)
    }
}
