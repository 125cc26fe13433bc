package com.torlelio.superapp.shared.media

import kotlinx.coroutines.flow.StateFlow

/** A live list of albums (library folders, video folders or virtual albums). */
class AlbumList(val albums: StateFlow<List<MediaAlbum>>) {
    val entries: StateFlow<List<MediaAlbum>> get() = albums
    val y: StateFlow<List<MediaAlbum>> get() = albums
    val B: StateFlow<List<MediaAlbum>> get() = albums
}
