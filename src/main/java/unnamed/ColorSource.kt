package unnamed

import com.torlelio.superapp.shared.ui.v2.wallpaper.WallpaperTile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

/** The wallpaper tiles of the setup state, as they change. */
class ColorSource(state: StateFlow<OnboardViewModel.State>, @Suppress("UNUSED_PARAMETER") kind: Int) :
    Flow<List<WallpaperTile.Item>> by state.map({ it.wallpaper.tiles })
