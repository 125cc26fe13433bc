package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

/** Starts the given intent for a result (ResultLauncher input: the intent). */
class StartActivityContract(@Suppress("UNUSED_PARAMETER") kind: Byte) : ActivityResultContract<Any?, ActivityResult>() {
    override fun createIntent(context: Context, input: Any?): Intent = input as Intent

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult = ActivityResult(resultCode, intent)
}
