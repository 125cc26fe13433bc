package unnamed

import android.view.View

/** Child lookup of hand-made view bindings: the first descendant of the root with the id, or null. */
object ViewLookup {
    @JvmStatic
    fun <T : View> findChildViewById(root: View, id: Int): T? = BindingViews.findChild(root, id)

    @JvmStatic
    fun <T : View> findChildView(root: View, id: Int): T? = BindingViews.findChild(root, id)

    @JvmStatic
    fun <T : View> findChild(root: View, id: Int): T? = BindingViews.findChild(root, id)

    @JvmStatic
    fun <T : View> findChildById(root: View, id: Int): T? = BindingViews.findChild(root, id)
}
