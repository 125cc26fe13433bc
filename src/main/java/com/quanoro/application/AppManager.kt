package com.quanoro.application

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.net.Uri

/** Application context and the Plus package names of the classic browser. */
object AppManager {

    private lateinit var context: Context

    fun applicationContext(): Context = context

    object PlusPackage {
        val plus_package = "com.quanoro.plus"
        val quanoro_plus_package = "com.quanoro.tvsearch.plus"
    }

    /** Keeps the application context from process start (declared in the manifest). */
    class ContextProvider : ContentProvider() {
        override fun onCreate(): Boolean {
            AppManager.context = getContext()!!.applicationContext
            return true
        }

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    }
}
