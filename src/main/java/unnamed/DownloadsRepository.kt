package unnamed

import android.content.Context
import android.os.Environment
import androidx.room.Room
import com.torlelio.superapp.product.quicksearch.download.database.DownloadDatabase
import kotlinx.coroutines.flow.Flow
import java.io.File

/** The downloads list (room) and the two folders their files live in. */
class DownloadsRepository private constructor(context: Context) {
    private val appContext = context.applicationContext
    val dao: DownloadDao = database(appContext).downloadDao()

    val items: Flow<List<DownloadItem>> get() = dao.observeAll()

    fun folderDir(folder: FolderType): File {
        val dir = when (folder) {
            FolderType.PUBLIC -> appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                ?: File(appContext.filesDir, "downloads")
            FolderType.LOCKED -> File(appContext.filesDir, "locked_downloads")
        }
        dir.mkdirs()
        return dir
    }

    /** A file in [folder] named [fileName], numbered when that name is taken. */
    fun newFile(folder: FolderType, fileName: String): File {
        val dir = folderDir(folder)
        val name = File(fileName).name.ifBlank { "download" }
        val base = name.substringBeforeLast('.')
        val ext = name.substring(base.length)
        var file = File(dir, name)
        var n = 1
        while (file.exists()) file = File(dir, "$base (${n++})$ext")
        return file
    }

    /** Removes the entry and its file. */
    suspend fun delete(id: String) {
        dao.get(id)?.let { File(it.filePath).delete() }
        dao.delete(id)
    }

    /** Removes finished entries from the list; their files stay. */
    suspend fun clearCompleted() = dao.deleteWithStatus(DownloadItem.COMPLETED)

    /** Empties the list, stopping what is still running; files stay. */
    suspend fun clearAll(service: DownloadService) {
        for (item in dao.getAll()) {
            if (item.status == DownloadItem.RUNNING) service.stop(item.id)
            dao.delete(item.id)
        }
    }

    /** Moves a finished file between the public and the locked folder. */
    suspend fun moveTo(id: String, folder: FolderType): Boolean {
        val item = dao.get(id) ?: return false
        if (item.folder == folder || !item.isComplete) return false
        val source = File(item.filePath)
        val target = newFile(folder, item.fileName)
        if (!source.renameTo(target)) {
            source.copyTo(target)
            source.delete()
        }
        dao.upsert(item.copy(filePath = target.path, fileName = target.name, folder = folder))
        return true
    }

    companion object {
        @Volatile
        private var instance: DownloadsRepository? = null

        /** The repository of the running application (a new application gets a new one). */
        @JvmStatic
        fun getInstance(context: Context): DownloadsRepository = synchronized(this) {
            instance?.takeIf { it.appContext === context.applicationContext } ?: run {
                DownloadDatabase.instance?.close()
                DownloadDatabase.instance = null
                DownloadsRepository(context).also { instance = it }
            }
        }

        fun database(context: Context): DownloadDatabase = DownloadDatabase.instance ?: synchronized(DownloadDatabase) {
            DownloadDatabase.instance ?: Room.databaseBuilder(context, DownloadDatabase::class.java, "downloads.db")
                .addMigrations(DownloadDatabase.MIGRATION_1_2, DownloadDatabase.MIGRATION_2_3)
                .addCallback(DownloadDatabase.callback)
                .setQueryCoroutineContext(DownloadDatabase.databaseContext)
                .build()
                .also { DownloadDatabase.instance = it }
        }
    }
}
