package unnamed

data class Installed(
    val installedVersion: String,
    val updateVersion: String?,
    val updateSizeBytes: Long,
    val sizeBytes: Long,
    val backgroundError: ModelStore.Failure?,
) : ModelStatus
