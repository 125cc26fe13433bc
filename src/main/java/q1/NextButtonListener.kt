/*
 * On a Next click, stores the EULA acceptance and restarts the app at LauncherActivity in a fresh
 * task.
 */
package q1

import android.content.Intent
import android.view.View
import com.quanoro.application.LauncherActivity
import com.quanoro.application.activity.SetupTwoActivity
import com.quanoro.application.preferences.AppConfig
import com.quanoro.application.setup.AppSetup

/** Next on the EULA page (kind 2): records the accepted EULA and starts the browser anew. */
class NextButtonListener(private val kind: Int, private val activity: SetupTwoActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        // Any other kind ignores the click.
        if (kind != 2) return
        AppConfig.initSaveBoolean(AppSetup.EULA_VERSION, true)
        // NEW_TASK with CLEAR_TASK removes every activity of the task, so Back cannot reach the
        // setup pages again.
        activity.startActivity(
            Intent(activity, LauncherActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity.finish()
    }
}
