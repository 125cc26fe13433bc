/*
 * Shows a full-size error page over the web container, with a message built from the failed URL
 * and its reason and a refresh button that removes the page and reloads the engine. The attached
 * page view is the only state: isShowing reports whether one is attached, and hide detaches it and
 * clears the reference.
 */
package unnamed

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.quanoro.tvsearch.R

/** A page that failed to load: its reason over the page, with a retry button. */
class ErrorPageController(private val params: BrowserComponentsParams) {
    private var view: ViewGroup? = null

    val isShowing: Boolean get() = view != null

    fun show(url: String, description: String) {
        // Removing any earlier page first keeps at most one error page in the container, since a
        // second show would otherwise stack a new page over the old one.
        hide()
        val context = params.activity
        val page = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(0xFFF5F5F5.toInt())
            addView(TextView(context).apply {
                text = context.getString(R.string.browser_page_error, url, description)
                gravity = Gravity.CENTER
                setTextColor(0xFF202124.toInt())
                setPadding(48, 48, 48, 24)
            })
            addView(MaterialButton(context).apply {
                setText(R.string.action_refresh)
                setOnClickListener {
                    hide()
                    params.engine.reload()
                }
            })
        }
        // The page fills the container, so it covers the web content until hide removes it.
        params.binding.webContainer.addView(page, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        view = page
    }

    fun hide() {
        view?.let { params.binding.webContainer.removeView(it) }
        view = null
    }
}
