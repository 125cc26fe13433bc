/*
 * Keeps the bookmark list as a JSON array of title and url objects in the app's files directory.
 * It also converts the list to and from HTML bookmark files through the content resolver. The list
 * methods are synchronized on the store instance, so remove and update read, change and rewrite
 * the file as one step for callers sharing that instance. Positions given to update are indices
 * into the list as loaded from the file. Import returns the parsed bookmarks without saving or
 * sanitizing them.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.text.Html
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException

/** The bookmarks file (bookmarks.json) and its export to and import from HTML bookmark files. */
class BookmarkStore {
    private fun file(context: Context) = File(context.filesDir, "bookmarks.json")

    @Synchronized
    fun load(context: Context): List<Bookmark> {
        val file = file(context)
        // With no file yet, the list is empty.
        if (!file.exists()) return emptyList()
        // Any parse failure, a truncated file for example, yields an empty list instead of an
        // exception, so a damaged file reads as no bookmarks.
        return try {
            val array = JSONArray(file.readText())
            (0 until array.length()).map { array.getJSONObject(it) }
                .map { Bookmark(it.optString("title"), it.optString("url").ifEmpty { null }) }
        } catch (e: Exception) {
            emptyList()
        }
    }

    @Synchronized
    fun saveAll(context: Context, bookmarks: List<Bookmark>) {
        // A null url makes put drop the key; load then reads an empty string through optString and
        // turns it back into null.
        val array = JSONArray(bookmarks.map { JSONObject().put("title", it.title).put("url", it.url) })
        val file = file(context)
        // The text goes to a sibling .tmp file that is then renamed over the target, so an
        // interrupted write leaves the previous file in place.
        val temp = File(file.path + ".tmp")
        temp.writeText(array.toString())
        temp.renameTo(file)
    }

    @Synchronized
    fun remove(context: Context, bookmark: Bookmark) {
        val list = load(context).toMutableList()
        // Matching uses data-class equality, so the first bookmark with the same title and url is
        // dropped, and the file is rewritten only when one matched.
        if (list.remove(bookmark)) saveAll(context, list)
    }

    @Synchronized
    fun update(context: Context, position: Int, bookmark: Bookmark) {
        val list = load(context).toMutableList()
        // An out-of-range position changes and writes nothing.
        if (position in list.indices) {
            list[position] = bookmark
            saveAll(context, list)
        }
    }

    /** Writes the bookmarks as a Netscape bookmark file; false when the document can't be written. */
    fun exportTo(context: Context, uri: Uri, bookmarks: List<Bookmark>): Boolean = try {
        val html = buildString {
            append("<!DOCTYPE NETSCAPE-Bookmark-file-1>\n<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n")
            append("<TITLE>Bookmarks</TITLE>\n<H1>Bookmarks</H1>\n<DL><p>\n")
            for (b in bookmarks) {
                // Bookmarks without a URL are left out. URL and title are HTML-escaped so quotes
                // and angle brackets can't end the attribute or the tag early.
                val url = b.url ?: continue
                append("    <DT><A HREF=\"").append(Html.escapeHtml(url)).append("\">")
                    .append(Html.escapeHtml(b.title)).append("</A>\n")
            }
            append("</DL><p>\n")
        }
        // A null stream from the provider makes the result false; mode "wt" truncates an existing
        // document before writing.
        context.contentResolver.openOutputStream(uri, "wt")?.use { it.write(html.toByteArray()) } != null
    } catch (e: IOException) {
        false
    } catch (e: SecurityException) {
        false
    }

    /** Reads the links of an HTML bookmark file, or the URLs of a plain text file, one a line; null on failure. */
    fun importFrom(context: Context, uri: Uri): List<Bookmark>? = try {
        // The bytes are decoded as UTF-8 whatever charset the file declares.
        val text = context.contentResolver.openInputStream(uri)?.use { it.readBytes().toString(Charsets.UTF_8) }
        text?.let { content ->
            val links = LINK.findAll(content).map {
                Bookmark(Html.fromHtml(it.groupValues[2], Html.FROM_HTML_MODE_LEGACY).toString(),
                    Html.fromHtml(it.groupValues[1], Html.FROM_HTML_MODE_LEGACY).toString())
            }.toList()
            // With no anchor found, the file is read as plain text: each non-blank trimmed line
            // becomes a bookmark with an empty title.
            links.ifEmpty {
                content.lines().map { it.trim() }.filter { it.isNotEmpty() }.map { Bookmark("", it) }
            }
        }
    } catch (e: IOException) {
        null
    } catch (e: SecurityException) {
        null
    }

    companion object {
        /**
         * Case-insensitive and spanning line breaks. The lazy text group makes each anchor end at
         * its own closing tag, and only double-quoted href values match.
         */
        private val LINK = Regex("<a\\s[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
    }
}
