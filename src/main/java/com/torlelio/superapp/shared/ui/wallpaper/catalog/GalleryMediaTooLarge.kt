/*
 * Signals a wallpaper too big to store, carrying the byte limit it exceeded.
 */
package com.torlelio.superapp.shared.ui.wallpaper.catalog

import java.io.IOException

/**
 * JvmField lets Java callers read limitBytes as a field, without a getter.
 */
class GalleryMediaTooLarge(@JvmField val limitBytes: Long) : IOException("Wallpaper exceeds the storage limit")
