/*
 * Reads the device's images and videos from the media store into one newest-first list in
 * mediaItems, with trashed rows included from Android 11, and keeps favorites and star ratings in
 * one private preferences file. load queries both collections, and read turns each row into a
 * MediaItem marked favorite against the favorites set of that moment. A later favorite change
 * therefore reaches the items only on the next load, while the Favorites album follows mediaItems
 * and favorites directly.
 */
package com.torlelio.superapp.shared.media

import android.app.PendingIntent
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import unnamed.MediaItem
import unnamed.ValueHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

/**
 * The device's photos and videos from the media store (trashed ones too), with the favorites and
 * star ratings the app keeps, and the media store requests that trash, restore or delete items.
 */
class MediaRepository(private val context: Context, scope: CoroutineScope) {
    /**
     * Favorites live under KEY_FAVORITES and each rating under RATING plus the item key, so
     * Ratings finds its entries by that prefix.
     */
    private val prefs = context.getSharedPreferences("media_library", Context.MODE_PRIVATE)

    /** Every item, newest first; [MediaItem.trashed] marks those in the trash. */
    val mediaItems = MutableStateFlow<List<MediaItem>>(emptyList())
    val library: MediaRepository get() = this

    /**
     * Seeded once from preferences; setFavorite writes every change back, so the flow and the
     * stored set stay equal.
     */
    val favorites = MutableStateFlow(prefs.getStringSet(KEY_FAVORITES, emptySet())!!.toSet())
    val ratings = Ratings()

    /** The virtual albums: Favorites, when it holds anything. */
    val d = AlbumList(
        combine(mediaItems, favorites) { items, keys ->
            val favorite = items.filter { !it.trashed && it.key in keys }
            // Trashed items never count, and with no favorites the list is empty, so no empty
            // Favorites album is shown.
            if (favorite.isEmpty()) emptyList() else listOf(MediaAlbum(FAVORITES, context.getString(com.quanoro.tvsearch.R.string.media_filter_favorites), favorite))
        }.stateIn(scope, SharingStarted.Eagerly, emptyList()),
    )

    fun load() {
        // The two collections are queried separately, so the merged list is sorted again;
        // sortedByDescending is stable, so equal times keep images first.
        mediaItems.value = (query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) + query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI))
            .sortedByDescending { it.takenMillis }
    }

    private fun query(collection: Uri): List<MediaItem> {
        val args = Bundle()
        if (Build.VERSION.SDK_INT >= 30) args.putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_INCLUDE)
        val projection = arrayOf(
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.IS_TRASHED,
        )
        // A SecurityException, such as when read permission is missing, and a null cursor both
        // give an empty list instead of failing load.
        val cursor = try {
            context.contentResolver.query(collection, projection, args, null)
        } catch (e: SecurityException) {
            null
        } ?: return emptyList()
        return cursor.use { c ->
            val items = ArrayList<MediaItem>(c.count)
            while (c.moveToNext()) items.add(read(c, collection))
            items
        }
    }

    private fun read(c: Cursor, collection: Uri): MediaItem {
        // A missing column or a null value reads as 0, and a missing text column as null, so the
        // row still converts.
        fun long(column: String) = c.getColumnIndex(column).let { if (it < 0 || c.isNull(it)) 0L else c.getLong(it) }
        fun string(column: String) = c.getColumnIndex(column).let { if (it < 0) null else c.getString(it) }
        val taken = long(MediaStore.MediaColumns.DATE_TAKEN)
        val uri = ContentUris.withAppendedId(collection, long(MediaStore.MediaColumns._ID))
        // With no DATE_TAKEN, DATE_MODIFIED is in seconds and is turned into milliseconds, so a
        // modified value of 1500 becomes 1500000. IS_TRASHED equal to 1 marks the item trashed.
        return MediaItem(
            uri, string(MediaStore.MediaColumns.DISPLAY_NAME).orEmpty(), string(MediaStore.MediaColumns.MIME_TYPE).orEmpty(),
            if (taken > 0) taken else long(MediaStore.MediaColumns.DATE_MODIFIED) * 1000, long(MediaStore.MediaColumns.SIZE),
            long(MediaStore.MediaColumns.DURATION), string(MediaStore.MediaColumns.BUCKET_ID).orEmpty(),
            string(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME).orEmpty(), favorites.value.contains(uri.toString()),
            long(MediaStore.MediaColumns.IS_TRASHED) == 1L,
        )
    }

    fun setFavorite(key: String, favorite: Boolean) {
        favorites.value = if (favorite) favorites.value + key else favorites.value - key
        prefs.edit().putStringSet(KEY_FAVORITES, favorites.value).apply()
    }

    /** The media store's confirmation to move [items] to the trash ([trashed]) or out of it; null before Android 11. */
    fun trashRequest(items: List<MediaItem>, trashed: Boolean): PendingIntent? =
        if (Build.VERSION.SDK_INT >= 30) MediaStore.createTrashRequest(context.contentResolver, items.map { it.uri }, trashed) else null

    /** The media store's confirmation to delete [items] for good; null before Android 11. */
    fun deleteRequest(items: List<MediaItem>): PendingIntent? =
        if (Build.VERSION.SDK_INT >= 30) MediaStore.createDeleteRequest(context.contentResolver, items.map { it.uri }) else null

    /** Star ratings (0 to 5) by item key. */
    inner class Ratings {
        /**
         * Built once: each preference whose key starts with RATING becomes an entry with the
         * prefix taken off, so rating:abc stored as 4 gives abc to 4.
         */
        val state = ValueHolder(prefs.all.filterKeys { it.startsWith(RATING) }.map { (k, v) -> k.removePrefix(RATING) to v as Int }.toMap())

        fun set(key: String, stars: Int) {
            @Suppress("UNCHECKED_CAST")
            state.update((state.value as Map<String, Int>) + (key to stars))
            prefs.edit().putInt(RATING + key, stars).apply()
        }
    }

    companion object {
        const val FAVORITES = "virtual:favorites"
        private const val KEY_FAVORITES = "favorites"
        private const val RATING = "rating:"
    }
}
