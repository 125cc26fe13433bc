/*
 * Room database for downloads that exposes one DAO, with companion values shared by code that
 * builds it.
 */
package com.torlelio.superapp.product.quicksearch.download.database

import kotlinx.coroutines.CoroutineExceptionHandler

import androidx.room.RoomDatabase
import unnamed.DatabaseCallback
import unnamed.DownloadDao
import unnamed.SchemaMigration
import unnamed.ue2

abstract class DownloadDatabase : RoomDatabase() {

    abstract fun downloadDao(): DownloadDao

    companion object {
        @Volatile
        @JvmField
        var instance: DownloadDatabase? = null

        @JvmField
        val databaseContext = ue2.b + CoroutineExceptionHandler { _, _ -> }

        @JvmField
        val MIGRATION_1_2 = SchemaMigration(1, 2, 11)

        @JvmField
        val MIGRATION_2_3 = SchemaMigration(2, 3, 12)

        @JvmField
        val callback = DatabaseCallback()
    }
}
