/*
 * Turns the input into the intent that starts the activity, chosen by kind, and wraps the returned
 * code and data in an ActivityResult.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

/** Starts an activity for its result: kind 4 from an Intent, kind 5 from an IntentSenderRequest. */
class StandardContract<I>(private val kind: Int) : ActivityResultContract<I, ActivityResult>() {
    /**
     * Any kind but 4 or 5 throws, and an input of the wrong type fails its cast.
     */
    override fun createIntent(context: Context, input: I): Intent = when (kind) {
        4 -> input as Intent
        // The request travels as an extra under the intent-sender action, which the activity
        // result registry recognises.
        5 -> Intent(ActivityResultContracts.StartIntentSenderForResult.ACTION_INTENT_SENDER_REQUEST)
            .putExtra(ActivityResultContracts.StartIntentSenderForResult.EXTRA_INTENT_SENDER_REQUEST, input as IntentSenderRequest)
        else -> throw IllegalArgumentException("unknown contract kind $kind")
    }

    override fun parseResult(resultCode: Int, intent: Intent?) = ActivityResult(resultCode, intent)
}
