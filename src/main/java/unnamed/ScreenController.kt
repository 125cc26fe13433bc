package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/** Navigates a screen host to other screens of the app and keeps what it opened. */
class ScreenController(val activity: Activity) {
    private val opened = ArrayList<Intent>()

    /** Opens [intent] from the host, with [options] as its transition. */
    fun navigate(intent: Intent, options: Bundle?) {
        opened.add(Intent(intent))
        ActionMapHolder.depth += 1
        try {
            activity.startActivity(intent, options)
        } finally {
            ActionMapHolder.depth -= 1
        }
    }

    fun saveState(): Bundle = Bundle().apply { putParcelableArrayList("opened", ArrayList(opened)) }
}
