package unnamed

import android.content.Context
import com.quanoro.tvsearch.R

/** The reader mode script (res/raw/engine_reader_mode.js): it returns the page as a plain HTML document. */
object ReaderMode {
    fun script(context: Context): String =
        context.resources.openRawResource(R.raw.engine_reader_mode).bufferedReader().use { it.readText() }
}
