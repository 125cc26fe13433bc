package unnamed

import android.content.Context
import com.quanoro.tvsearch.R
import org.json.JSONObject

/** The find-in-page script (res/raw/engine_find_in_page.js); it defines window.demoappFind. */
object FindInPage {
    /** The script, or null when it cannot be read. */
    fun script(context: Context): String? =
        runCatching { context.resources.openRawResource(R.raw.engine_find_in_page).bufferedReader().use { it.readText() } }.getOrNull()

    /** The script followed by a search for [query]; the page answers with the number of matches. */
    fun highlightScript(context: Context, query: String): String? =
        script(context)?.plus(";window.demoappFind.highlight(${JSONObject.quote(query)});")
}
