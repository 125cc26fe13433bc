/*
 * Declares access to download rows: a live stream of all rows, lookup by id, whole-row upsert,
 * progress updates, and deletion by id or by status.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

/** Queries on the "downloads" table. */
interface DownloadDao {
    fun observeAll(): Flow<List<DownloadItem>>

    suspend fun get(id: String): DownloadItem?

    suspend fun upsert(item: DownloadItem)

    suspend fun updateProgress(id: String, downloadedBytes: Long, totalBytes: Long, status: String)

    suspend fun delete(id: String)

    suspend fun deleteWithStatus(status: String)

    suspend fun getAll(): List<DownloadItem>
}
