/*
 * Concrete Room database for the downloads table. It supplies the invalidation tracker, the open
 * delegate and a lazily created DAO, and it declares no type converters or auto-migrations.
 */
package com.torlelio.superapp.product.quicksearch.download.database

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet

import kotlin.reflect.KClass

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration

import unnamed.DownloadDao
import unnamed.DownloadDao_Impl
import unnamed.DownloadOpenDelegate

class DownloadDatabase_Impl : DownloadDatabase() {
    /**
     * Lazy, so the DAO is built on the first downloadDao() call and the same object is returned
     * afterward; Kotlin's default lazy is synchronized.
     */
    val daoLazy = lazy<DownloadDao> { DownloadDao_Impl(this) }

    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(
            this,
            LinkedHashMap<String, String>(),
            LinkedHashMap<String, Set<String>>(),
            "downloads",
        )

    override fun downloadDao(): DownloadDao = daoLazy.value

    /**
     * Lists DownloadDao as needing no type converters.
     */
    override fun getRequiredTypeConverterClasses(): LinkedHashMap<KClass<*>, List<KClass<*>>> {
        val map = LinkedHashMap<KClass<*>, List<KClass<*>>>()
        map[DownloadDao::class] = emptyList()
        return map
    }

    override fun createOpenDelegate(): RoomOpenDelegate = DownloadOpenDelegate(this)

    /** Starts the invalidation tracker on an opened connection (observed queries need its tables). */
    fun initInvalidationTracker(connection: androidx.sqlite.SQLiteConnection) = internalInitInvalidationTracker(connection)

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = LinkedHashSet()

    override fun createAutoMigrations(map: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = ArrayList()

    /**
     * Passes "downloads" as the only table to clear, matching the one table the tracker watches.
     */
    override fun clearAllTables() = performClear(false, "downloads")

}
