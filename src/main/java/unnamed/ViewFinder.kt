package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings

/** View lookups in a bound layout, theme colours, and screen launches through a host's controller. */
object ViewFinder {
    @JvmStatic
    fun <T : View> findChildViewById(root: View, id: Int): T? = ViewBindings.findChildViewById(root, id)

    @JvmStatic
    fun <T : View> findChildView(root: View, id: Int): T? = findChildViewById(root, id)

    @JvmStatic
    fun <T : View> findById(root: View, id: Int): T? = findChildViewById(root, id)

    @JvmStatic
    fun <T : View> findChild(root: View, id: Int): T? = findChildViewById(root, id)

    @JvmStatic
    fun resolveColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = resolveColor(context, colorRes)

    /** What a snackbar shown over [root] sits above, if anything. */
    @JvmStatic
    fun findAnchor(root: View): View? = SnackbarAnchors.find(root)

    @JvmStatic
    fun findAnchorView(root: View): View? = findAnchor(root)

    @JvmStatic
    fun findSnackbarAnchor(root: View): View? = findAnchor(root)

    @JvmStatic
    fun findSuitableParent(root: View): View? = findAnchor(root)

    /** Opens [intent] through the screen host's controller, with [options] as its transition. */
    @JvmStatic
    fun launch(controller: ScreenController, intent: Intent, options: Bundle?) = controller.navigate(intent, options)

    /** The store page of [app], with the asking app [referrer] as its referrer. */
    fun findAppInfo(app: AppPackage, referrer: String): Uri = findStorePage(app.packageName, referrer)

    /** The store page of the package [packageName], with [referrer] as its referrer. */
    fun findStorePage(packageName: String, referrer: String): Uri = Uri.parse("https://play.google.com/store/apps/details")
        .buildUpon().appendQueryParameter("id", packageName).appendQueryParameter("referrer", "utm_source=$referrer").build()
    @JvmStatic
    fun navigate(controller: ScreenController, intent: Intent, options: Bundle?) = launch(controller, intent, options)
}
