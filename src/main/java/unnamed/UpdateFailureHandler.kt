/*
 * Logs a failed update-info request as a warning under the UpdateAction tag.
 */
package unnamed

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

class UpdateFailureHandler(private val controller: UpdateAction, private val kind: Int) : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.w("UpdateAction", "Update info unavailable", e)
    }
}
