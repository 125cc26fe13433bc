package unnamed

import kotlinx.coroutines.flow.Flow

/** Queries on the device care action history, newest first. */
interface DeviceCareActionDao {
    suspend fun insert(action: DeviceCareActionEntry): Long

    fun observeHistory(): Flow<List<DeviceCareActionEntry>>

    suspend fun clear()
}
