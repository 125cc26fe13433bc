package unnamed

import kotlinx.coroutines.CoroutineScope

/** A parental control screen closed before its PIN was saved: with no PIN, parental control stays off. */
class CleanupTask(
    @Suppress("UNUSED_PARAMETER") flags: Int,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!PrivacyStore.hasPin()) PrivacyStore.setParentalControlOn(false)
    }
}
