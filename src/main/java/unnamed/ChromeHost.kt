package unnamed

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.navigation.activity.BaseActivity

/** The embedded top chrome view of a TV home page, and its title. */
class ChromeHost(private val activity: BaseActivity, val view: View) {
    fun setTitle(title: CharSequence?, font: Int?) {
        val text = view.findViewById<TextView>(R.id.title) ?: return
        text.text = title
        text.typeface = font?.let { runCatching { ResourcesCompat.getFont(activity, it) }.getOrNull() } ?: Typeface.DEFAULT_BOLD
    }
}
