package unnamed

import android.app.Activity
import android.content.Context
import android.view.View

/** Where the tab's chrome client shows its dialogs and full-screen video. */
class ChromeClientViews(val activity: Activity, val context: Context, val root: View)
