package unnamed

import kotlinx.coroutines.flow.Flow

/** Shell properties that follow a view model: the wallpaper drawable, its blur (0..1) and tint (0..1). */
class ShellConfigBundle(
    val wallpaper: Flow<Int?>,
    val blur: Flow<Float>,
    val tint: Flow<Float>,
)
