package unnamed

import android.content.Context
import android.net.Uri
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONObject

/**
 * Builds the element-hiding script for a page from the rules in files/content_filter/cosmetic.txt:
 * "##selector" hides on every site, "host##selector" on that host and its subdomains.
 */
class CosmeticFilterBuilder(private val context: Context) {
    /** The script for [url], or null when no rule applies; the rules are read in [scope] off the main thread. */
    suspend fun build(url: String, scope: CoroutineScope): String? {
        val host = Uri.parse(url).host?.lowercase() ?: return null
        val selectors = scope.async(Dispatchers.IO) { selectorsFor(host) }.await()
        if (selectors.isEmpty()) return null
        val css = selectors.joinToString(",") + "{display:none!important}"
        return "(function(){var s=document.createElement('style');s.textContent=${JSONObject.quote(css)};" +
            "(document.head||document.documentElement).appendChild(s);})();"
    }

    private fun selectorsFor(host: String): List<String> {
        val rules = File(File(context.filesDir, "content_filter"), "cosmetic.txt").takeIf { it.isFile } ?: return emptyList()
        return rules.readLines().mapNotNull { line ->
            val split = line.indexOf("##").takeIf { it >= 0 } ?: return@mapNotNull null
            val domains = line.substring(0, split).split(',').map { it.trim().lowercase() }.filter { it.isNotEmpty() }
            val selector = line.substring(split + 2).trim().takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            selector.takeIf { domains.isEmpty() || domains.any { host == it || host.endsWith(".$it") } }
        }.distinct()
    }
}
