/*
 * Wraps one of three standard contracts, chosen at construction, and forwards every call to it, so
 * launchers of different kinds share one Any?-typed contract.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

/** A tab's result contracts: 1 several permissions, 2 one permission, 4 an activity for its result. */
class TabResultContract(kind: Int) : ActivityResultContract<Any?, Any?>() {
    /**
     * The cast only widens the types. The input must still be what the wrapped contract expects:
     * an array of permission names for 1, one name for 2, and an Intent otherwise.
     */
    @Suppress("UNCHECKED_CAST")
    private val contract = when (kind) {
        1 -> ActivityResultContracts.RequestMultiplePermissions()
        2 -> ActivityResultContracts.RequestPermission()
        else -> ActivityResultContracts.StartActivityForResult()
    } as ActivityResultContract<Any?, Any?>

    override fun createIntent(context: Context, input: Any?): Intent = contract.createIntent(context, input)

    override fun getSynchronousResult(context: Context, input: Any?) = contract.getSynchronousResult(context, input)

    override fun parseResult(resultCode: Int, intent: Intent?): Any? = contract.parseResult(resultCode, intent)
}
