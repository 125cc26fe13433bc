package unnamed

import android.view.View
import androidx.viewbinding.ViewBindings

/** View lookups in a bound layout, and the companion app of this one. */
object ViewFinder2 {
    @JvmStatic
    fun <T : View> findChildViewById(root: View, id: Int): T? = ViewBindings.findChildViewById(root, id)

    @JvmStatic
    fun <T : View> find(root: View, id: Int): T? = findChildViewById(root, id)

    @JvmStatic
    fun <T : View> findView(root: View, id: Int): T? = findChildViewById(root, id)

    /** The package of [app] for a user of [packageName]; null when this app is that app. */
    @JvmStatic
    fun findPackage(app: AppPackage, packageName: String): String? = app.packageName.takeIf { it != packageName }
}
