package unnamed

import android.app.Application
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.media.AlbumList
import com.torlelio.superapp.shared.media.MediaAlbum
import com.torlelio.superapp.shared.media.MediaRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The media library of a gallery or video player screen, shared by its pages: the items, albums,
 * trash, the home filter, the sort order, and the items the viewer pages through.
 */
class AlbumViewModel(application: Application) : AndroidViewModel(application) {
    val repository = MediaRepository(application, viewModelScope)
    val b: MediaRepository get() = repository

    /** Items outside the trash. */
    val f: Flow<List<MediaItem>> = repository.mediaItems.map { items -> items.filterNot { it.trashed } }
    val photos: Flow<List<MediaItem>> = f.map { items -> items.filterNot { it.isVideo() } }
    val videos: Flow<List<MediaItem>> = f.map { items -> items.filter { it.isVideo() } }

    /** The order of the grids (a [MediaSort]) and their column count. */
    val sortOrder = ValueHolder(MediaSort.NEWEST)
    val mediaFilter: StateFlow<Any?> get() = sortOrder.flow
    val listOptions: StateFlow<Any?> get() = sortOrder.flow
    val columns = ValueHolder(DEFAULT_COLUMNS)

    /** The home tab (a [FilterOptions]) and the home's items. */
    val j = MutableStateFlow(FilterOptions.ALL)
    val filter: MutableStateFlow<FilterOptions> get() = j
    val r: Flow<List<MediaItem>> = combine(f, j, sortOrder.flow, repository.favorites) { items, option, sort, favorites ->
        items.filter { option.matches(it, favorites) }.sortedWith((sort as MediaSort).comparator)
    }
    val filteredVideos: Flow<List<MediaItem>> = combine(videos, j, sortOrder.flow, repository.favorites) { items, option, sort, favorites ->
        items.filter { option.matches(it, favorites) }.sortedWith((sort as MediaSort).comparator)
    }

    /** The folders of all items, and of videos; [l]: the order of the albums page (a [SortOrder]). */
    val albumSource = AlbumList(f.map(::albums).stateIn(viewModelScope, SharingStarted.Eagerly, emptyList()))
    val t: AlbumList get() = albumSource
    val folderSource = AlbumList(videos.map(::albums).stateIn(viewModelScope, SharingStarted.Eagerly, emptyList()))
    val l = MutableStateFlow(SortOrder.UPDATED_NEWEST)

    /** The trash, kept in step with the library. */
    val i: StateFlow<TrashState> = repository.mediaItems
        .map { items -> TrashState(Build.VERSION.SDK_INT >= 30, items.filter { it.trashed }) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, TrashState(Build.VERSION.SDK_INT >= 30, emptyList()))

    /** The items the viewer pages through. */
    var viewerItems: List<MediaItem> = emptyList()
    val items: List<MediaItem> get() = viewerItems

    init {
        reload(false)
    }

    fun favoriteKeys(): StateFlow<Set<String>> = repository.favorites

    /** Reads the library again (after an access change or a media store change). */
    fun reload(force: Boolean) {
        viewModelScope.launch(Dispatchers.IO) { repository.load() }
    }

    /** Reads the library again when the trash is shown. */
    fun i() = reload(true)

    /** Moves [items] to the trash ([trashed]) or back, once the user confirms through [host]. */
    fun requestTrash(host: ActivityCallbacks, items: List<MediaItem>, trashed: Boolean) =
        confirm(host, repository.trashRequest(items, trashed)?.intentSender)

    /** Deletes [items] for good, once the user confirms through [host]. */
    fun requestDelete(host: ActivityCallbacks, items: List<MediaItem>) =
        confirm(host, repository.deleteRequest(items)?.intentSender)

    private fun confirm(host: ActivityCallbacks, request: android.content.IntentSender?) {
        if (request == null) return host.showSnackbar(R.string.media_snack_failed)
        host.requestIntentSender(request) { done ->
            if (done == true) {
                reload(true)
                host.onMediaLibraryChanged()
            }
            null
        }
    }

    private fun albums(items: List<MediaItem>): List<MediaAlbum> =
        items.groupBy { it.bucketId }.map { (id, list) -> MediaAlbum(id, list.first().bucketName, list) }
            .sortedByDescending { it.latest }

    companion object {
        const val DEFAULT_COLUMNS = 3

        @JvmField
        val Factory: ViewModelProvider.Factory = ViewModelProvider.AndroidViewModelFactory()
    }
}
