package unnamed

import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection

/** A download that was running when the process ended is paused on the next open, so it can be resumed. */
class DatabaseCallback : RoomDatabase.Callback() {
    override fun onOpen(connection: SQLiteConnection) {
        connection.prepare("UPDATE downloads SET status = ? WHERE status = ?").use {
            it.bindText(1, DownloadItem.PAUSED)
            it.bindText(2, DownloadItem.RUNNING)
            it.step()
        }
    }
}
