package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

/** One part of the setup state: 6 the wallpaper drawable, 7 its blur, 8 its tint. */
class StateSelector<T>(private val state: StateFlow<OnboardViewModel.State>, private val kind: Int) : Flow<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<T>) {
        state.collect { value ->
            val wallpaper = value.wallpaper
            val part: Any? = when (kind) {
                6 -> wallpaper.wallpaperId?.let { WallpaperResMapper.drawables[it] }
                7 -> wallpaper.blur
                else -> wallpaper.tint
            }
            collector.emit(part as T)
        }
    }
}
