package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

/**
 * The activity-result contracts the screens register, by [kind]: 0 picks content of a MIME type
 * (an image for wallpapers), 2 starts an activity for its result, 3 asks for one permission, 4 for
 * several at once.
 */
class ResultContract(kind: Byte) : ActivityResultContract<Any?, Any?>() {

    @Suppress("UNCHECKED_CAST")
    private val delegate: ActivityResultContract<Any?, Any?> = when (kind.toInt()) {
        0 -> ActivityResultContracts.GetContent()
        3 -> ActivityResultContracts.RequestPermission()
        4 -> ActivityResultContracts.RequestMultiplePermissions()
        else -> ActivityResultContracts.StartActivityForResult()
    } as ActivityResultContract<Any?, Any?>

    override fun createIntent(context: Context, input: Any?): Intent = delegate.createIntent(context, input)

    override fun parseResult(resultCode: Int, intent: Intent?): Any? = delegate.parseResult(resultCode, intent)

    override fun getSynchronousResult(context: Context, input: Any?): SynchronousResult<Any?>? =
        delegate.getSynchronousResult(context, input)
}
