/*
 * Opens the system document picker for any openable file type and returns the chosen Uri. The kind
 * argument does not change the intent.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

/** Picks a file to open (kind 0: a subtitle file for the player). */
class PickerContract(@Suppress("UNUSED_PARAMETER") kind: Byte) : ActivityResultContract<Any?, Uri?>() {
    /**
     * The input is ignored; every launch asks for the same picker.
     */
    override fun createIntent(context: Context, input: Any?): Intent =
        Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")

    /**
     * A cancelled pick, or an OK result without data, gives null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Uri? = if (resultCode == Activity.RESULT_OK) intent?.data else null
}
