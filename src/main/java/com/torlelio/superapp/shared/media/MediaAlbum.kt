package com.torlelio.superapp.shared.media

import unnamed.MediaItem

/** An album: a folder of the media store, or a virtual album (favorites); its cover is its newest item. */
data class MediaAlbum(val key: String, val title: String, val items: List<MediaItem>) {
    val count: Int get() = items.size
    val cover: MediaItem? get() = items.firstOrNull()
    val latest: Long get() = items.maxOfOrNull { it.takenMillis } ?: 0L

    fun a(): String = key
    val a: String get() = key
    val b: String get() = title
}
