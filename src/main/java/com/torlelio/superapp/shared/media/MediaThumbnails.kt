package com.torlelio.superapp.shared.media

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.util.Size
import android.widget.ImageView
import java.util.concurrent.Executors
import unnamed.MediaItem

/** Loads item thumbnails off the main thread into image views, keeping recent ones in memory. */
object MediaThumbnails {
    private val cache = LruCache<String, Bitmap>(64)
    private val executor = Executors.newFixedThreadPool(2)
    private val main = Handler(Looper.getMainLooper())

    fun load(view: ImageView, item: MediaItem, sizePx: Int) {
        val key = "${item.key}@$sizePx"
        view.tag = key
        val cached = cache.get(key)
        view.setImageBitmap(cached)
        if (cached != null) return
        val resolver = view.context.applicationContext.contentResolver
        executor.execute {
            // Items the store can't make a thumbnail of keep the cell's placeholder.
            val bitmap = runCatching { resolver.loadThumbnail(item.uri, Size(sizePx, sizePx), null) }.getOrNull() ?: return@execute
            cache.put(key, bitmap)
            main.post { if (view.tag == key) view.setImageBitmap(bitmap) }
        }
    }
}
