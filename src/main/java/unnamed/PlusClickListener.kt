package unnamed

import android.app.Activity
import android.view.View

/**
 * Buttons of the premium debug screen: code 0 records the debug premium switch on, 1 off, then the
 * screen closes. The record is a debug note only; premium checks read the verified purchase.
 */
class PlusClickListener(private val activity: Activity, private val code: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        AppPreferences.getInstance().store.preferences.edit().putBoolean(KEY, code == 0).apply()
        activity.finish()
    }

    companion object {
        const val KEY = "debug_premium"
    }
}
