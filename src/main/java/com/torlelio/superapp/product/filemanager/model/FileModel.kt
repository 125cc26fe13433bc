/*
 * Holds one file or directory entry as immutable values and writes it to a Parcel field by field.
 * writeToParcel and createFromParcel must keep the same order and types, because a Parcel is read
 * back in sequence.
 */
package com.torlelio.superapp.product.filemanager.model

import android.os.Parcel
import android.os.Parcelable

data class FileModel(

    val path: String,
    val name: String,
    val size: Long,
    val lastModified: Long,
    val isDirectory: Boolean,
    val extension: String,
    val isSelected: Boolean

) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(path)
        parcel.writeString(name)
        parcel.writeLong(size)
        parcel.writeLong(lastModified)
        // Each Boolean is written as one byte, 1 or 0, and reading treats any nonzero byte as
        // true.
        parcel.writeByte(if (isDirectory) 1 else 0)
        parcel.writeString(extension)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<FileModel> {

        override fun createFromParcel(parcel: Parcel): FileModel {

            return FileModel(

                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readByte() != 0.toByte(),
                parcel.readString()!!,
                parcel.readByte() != 0.toByte()
            )
        }

        override fun newArray(size: Int): Array<FileModel?> {
            return arrayOfNulls(size)
        }
    }
}
