/*
 * A coroutine block that only calls the settings fragment's setUpPreferences when invoked.
 */
package unnamed

import com.torlelio.superapp.shared.settings.v2.screen.SettingsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class SettingsStartBlock(private val fragment: SettingsFragment, continuation: Continuation<*>?, id: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.setUpPreferences()
}
