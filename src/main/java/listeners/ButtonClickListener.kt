/*
 * Click handler for the quick search screen's extra buttons, chosen by kind. Every kind other than
 * 0 to 3 falls to the last branch, and each search branch passes its own prefix to the shared
 * engine search.
 */
package listeners

import android.content.Intent
import android.view.View
import com.quanoro.quicksearch.customtabs.CustomTabActivity
import com.quanoro.quicksearch.main.MainActivity
import helpers.SearchEngineButtons

/** Buttons of the quick search screen: 0 the search history page, 1 Yandex, 2 Bing, 3 Yaani, 4 Wikipedia. */
class ButtonClickListener(private val activity: MainActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            // Unlike the search branches, this ignores the search box and opens even when the box
            // is empty.
            0 -> activity.startActivity(
                Intent(activity, CustomTabActivity::class.java).putExtra("send_url", "https://myactivity.google.com/myactivity")
            )
            1 -> SearchEngineButtons.search(activity, "https://yandex.com/search/?text=")
            2 -> SearchEngineButtons.search(activity, "https://www.bing.com/search?q=")
            3 -> SearchEngineButtons.search(activity, "https://www.yaani.com.tr/search?q=")
            else -> SearchEngineButtons.search(activity, "https://en.wikipedia.org/wiki/Special:Search?search=")
        }
    }
}
