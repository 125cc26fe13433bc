package unnamed

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.preference.PreferenceManager
import com.torlelio.superapp.shared.ui.v2.wallpaper.WallpaperTile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The wallpapers of the Wallpaper page: the built-in ones and the images the user added (those can
 * be deleted). The chosen one's id is saved where the app reads it ([DarkModeHelper.wallpaperUri]).
 */
class WallpaperViewModel(application: Application) : AndroidViewModel(application) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(application)
    private val mutableTiles = MutableStateFlow<List<WallpaperTile.Item>>(emptyList())
    val tiles: StateFlow<List<WallpaperTile.Item>> = mutableTiles

    fun load() {
        val chosen = DarkModeHelper.wallpaperUri()
        val builtIn = WallpaperResMapper.drawables.map { (id, res) -> WallpaperTile.Item(id, imageRes = res, selected = id == chosen) }
        val added = images().map { WallpaperTile.Item(it, uri = Uri.parse(it), selected = it == chosen, deletable = true) }
        mutableTiles.value = builtIn + added
    }

    fun select(item: WallpaperTile.Item) {
        prefs.edit().putString(KEY_CHOSEN, item.id).apply()
        load()
    }

    /** Adds a picked image and chooses it. */
    fun add(uri: Uri) {
        prefs.edit().putStringSet(KEY_IMAGES, images() + uri.toString()).putString(KEY_CHOSEN, uri.toString()).apply()
        load()
    }

    /** Removes an added image; if it was the chosen one, the app's default wallpaper comes back. */
    fun delete(item: WallpaperTile.Item) {
        val edit = prefs.edit().putStringSet(KEY_IMAGES, images() - item.id)
        if (item.id == DarkModeHelper.wallpaperUri()) edit.remove(KEY_CHOSEN)
        edit.apply()
        load()
    }

    private fun images(): Set<String> = prefs.getStringSet(KEY_IMAGES, null).orEmpty()

    companion object {
        private const val KEY_CHOSEN = "appearance_wallpaper_uri"
        private const val KEY_IMAGES = "appearance_wallpaper_images"
    }
}
