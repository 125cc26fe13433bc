/*
 * Requests one runtime permission through the standard permissions intent of the AndroidX activity
 * result API. If the permission is already held, getSynchronousResult answers true without
 * launching anything; otherwise the answer comes from the first grant code returned.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContract

/** Asks for one runtime permission; the result is whether it was granted. */
class LaunchContract(private val kind: Int) : ActivityResultContract<String, Boolean>() {
    override fun createIntent(context: Context, input: String): Intent =
        Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", arrayOf(input))

    override fun getSynchronousResult(context: Context, input: String): SynchronousResult<Boolean>? =
        if (context.checkSelfPermission(input) == PackageManager.PERMISSION_GRANTED) SynchronousResult(true) else null

    /**
     * A null intent, an empty grant array or a denied first code all yield false.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Boolean =
        intent?.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
            ?.firstOrNull() == PackageManager.PERMISSION_GRANTED
}
