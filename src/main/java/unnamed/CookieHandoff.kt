package unnamed

import android.database.sqlite.SQLiteDatabase
import java.io.File

/** Carries the system WebView's cookies and localStorage over to the engine. */
object CookieHandoff {
    /** WebView's profile directories, relative to the app's data directory, newest layout first. */
    val localStorageRoots = listOf("app_webview/Default", "app_webview")

    /** WebView's cookie databases, relative to the app's data directory. */
    val cookieFileNames = listOf("app_webview/Default/Cookies", "app_webview/Cookies")

    /**
     * Copies [source] to [importedFile] when the engine has none yet; otherwise adds the cookies the
     * engine does not have. Both are cookie databases of the same layout.
     */
    fun importCookieFile(source: File, importedFile: File) {
        if (!importedFile.exists()) {
            source.copyTo(importedFile)
            return
        }
        val db = SQLiteDatabase.openDatabase(importedFile.path, null, SQLiteDatabase.OPEN_READWRITE)
        try {
            db.execSQL("ATTACH DATABASE ? AS source", arrayOf(source.path))
            db.execSQL("INSERT OR IGNORE INTO cookies SELECT * FROM source.cookies")
        } finally {
            db.close()
        }
    }
}
