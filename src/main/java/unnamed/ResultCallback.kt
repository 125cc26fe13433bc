package unnamed

import android.util.Log
import androidx.activity.result.ActivityResultCallback

/** Result callbacks of screens; kind 16 takes the notification permission answer. */
class ResultCallback(private val owner: Any?, private val kind: Int) : ActivityResultCallback<Boolean> {
    constructor(kind: Int) : this(null, kind)

    override fun onActivityResult(result: Boolean) {
        if (kind == 16) Log.i("BaseActivity", "Notification permission granted: $result")
    }

    companion object {
        /** Logs that [asset] is missing, after [prefix]; the caller goes on. */
        @JvmStatic
        fun reportMissing(asset: String, prefix: String) {
            Log.w("ResultCallback", prefix + asset)
        }
    }
}
