/*
 * Wraps the androidx multiple-permission request contract so callers get a Result instead of a raw
 * map. Intent building and result parsing go straight to that contract, and the map it returns is
 * wrapped as is.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

/** Asks for Android permissions; the result tells whether all were granted. */
class PermissionContract : ActivityResultContract<Array<String>, PermissionContract.Result>() {
    class Result(val granted: Map<String, Boolean>) {
        /**
         * An empty map counts as all granted, since all() over no values is true.
         */
        val allGranted: Boolean get() = granted.values.all { it }
    }

    /**
     * One inner contract per instance; both overrides below delegate to it unchanged.
     */
    private val contract = ActivityResultContracts.RequestMultiplePermissions()

    override fun createIntent(context: Context, input: Array<String>): Intent = contract.createIntent(context, input)

    override fun parseResult(resultCode: Int, intent: Intent?): Result = Result(contract.parseResult(resultCode, intent))
}
