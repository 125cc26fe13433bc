package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

/**
 * Button click of a screen, handed to its [Owner] with the [kind] naming the button. A plain
 * activity (the engine-unavailable screen) gets 0 = open the store page of its
 * "webview_store_package" extra, 1 = close.
 */
class ActionClickListener(private val owner: Owner, private val kind: Byte) : View.OnClickListener {

    constructor(activity: Activity, kind: Byte) : this(Owner { k, _ ->
        if (k == 0) openStore(activity) else activity.finish()
    }, kind)

    fun interface Owner {
        fun onActionClick(kind: Int, view: View)
    }

    override fun onClick(view: View) {
        owner.onActionClick(kind.toInt(), view)
    }

    private companion object {
        fun openStore(activity: Activity) {
            val pkg = activity.intent.getStringExtra("webview_store_package")
            if (pkg.isNullOrBlank()) return
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
            } catch (e: ActivityNotFoundException) {
                try {
                    activity.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg"))
                    )
                } catch (ignored: ActivityNotFoundException) {
                }
            }
        }
    }
}
