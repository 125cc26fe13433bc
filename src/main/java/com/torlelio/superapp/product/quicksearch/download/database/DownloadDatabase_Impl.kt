package com.torlelio.superapp.product.quicksearch.download.database

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet

import kotlin.reflect.KClass

import unnamed.DownloadDao
import unnamed.DownloadDao_Impl
import unnamed.DownloadOpenDelegate
import unnamed.fa6
import unnamed.ra4

class DownloadDatabase_Impl : DownloadDatabase() {
    /**
     * The DAO is built once on first access and reused afterwards.
     */
    val daoLazy = lazy<DownloadDao> { DownloadDao_Impl(this) }

    /**
     * Only the "downloads" table name is passed. Both maps are empty.
     */
    override fun d(): ra4 =
        ra4(
            this,
            LinkedHashMap<String, String>(),
            LinkedHashMap<String, Set<String>>(),
            "downloads",
        )

    override fun downloadDao(): DownloadDao = daoLazy.value

    override fun i(): LinkedHashMap<KClass<*>, List<KClass<*>>> {
        val map = LinkedHashMap<KClass<*>, List<KClass<*>>>()
        // DownloadDao is registered with an empty dependency list.
        map[DownloadDao::class] = emptyList()
        return map
    }

    override fun e(): fa6 = DownloadOpenDelegate(this)

    override fun h(): Set<KClass<*>> = LinkedHashSet()

    override fun c(map: LinkedHashMap<KClass<*>, Any>): List<Any> = ArrayList()

}
