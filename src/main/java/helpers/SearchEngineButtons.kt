package helpers

import android.content.Intent
import android.net.Uri
import android.view.View
import com.quanoro.quicksearch.customtabs.CustomTabActivity
import com.quanoro.quicksearch.main.MainActivity

/** Search engine buttons of the quick search screen: each opens the box's words on its engine in the tab. */
object SearchEngineButtons {

    private val prefixes = mapOf(
        1 to "https://www.google.com/search?q=",
        2 to "https://duckduckgo.com/?q=",
        3 to "https://search.yahoo.com/search?p=",
        4 to "https://www.ecosia.org/search?q=",
        5 to "https://www.baidu.com/s?wd="
    )

    @JvmStatic
    fun setButtonListener(button: View, activity: MainActivity, engine: Int) {
        button.setOnClickListener { search(activity, prefixes.getValue(engine)) }
    }

    /** Opens prefix + the typed words (URL-encoded) in the quick search tab; an empty box opens nothing. */
    @JvmStatic
    fun search(activity: MainActivity, prefix: String) {
        val words = activity.searchBox.text?.toString()?.trim().orEmpty()
        if (words.isEmpty()) return
        activity.startActivity(
            Intent(activity, CustomTabActivity::class.java).putExtra("send_url", prefix + Uri.encode(words))
        )
    }
}
