/*
 * A Parcelable media-store entry. writeToParcel writes the fields in declaration order, with
 * booleans as 1 or 0, and CREATOR reads them back in that same order, so the two must change
 * together.
 */
package unnamed

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/** A photo or video of the device's media store; [key] is its content uri. */
data class MediaItem(
    val uri: Uri,
    val displayName: String,
    val mimeType: String,
    val takenMillis: Long,
    val size: Long,
    val durationMillis: Long,
    val bucketId: String,
    val bucketName: String,
    val favorite: Boolean = false,
    val trashed: Boolean = false,
) : Parcelable {
    /**
     * Equal uris give equal keys, and the adapters' diff callbacks use these keys to match items.
     */
    val key: String get() = uri.toString()

    /**
     * A mime type beginning with "video/" counts as a video; every other type, images included,
     * does not.
     */
    fun isVideo(): Boolean = mimeType.startsWith("video/")

    fun dateTaken(): Long = takenMillis

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
        dest.writeString(displayName)
        dest.writeString(mimeType)
        dest.writeLong(takenMillis)
        dest.writeLong(size)
        dest.writeLong(durationMillis)
        dest.writeString(bucketId)
        dest.writeString(bucketName)
        dest.writeInt(if (favorite) 1 else 0)
        dest.writeInt(if (trashed) 1 else 0)
    }

    companion object {
        const val EXTRA_MEDIA_ITEM = "media_item"

        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaItem> {
            // Each read mirrors a write in writeToParcel; a field read out of order shifts every
            // later value.
            override fun createFromParcel(source: Parcel) = MediaItem(
                @Suppress("DEPRECATION") source.readParcelable<Uri>(Uri::class.java.classLoader)!!,
                source.readString()!!, source.readString()!!, source.readLong(), source.readLong(), source.readLong(),
                source.readString()!!, source.readString()!!, source.readInt() == 1, source.readInt() == 1,
            )

            override fun newArray(size: Int) = arrayOfNulls<MediaItem>(size)
        }
    }
}
