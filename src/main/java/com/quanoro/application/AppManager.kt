package com.quanoro.application

import android.content.Context

/** Application context and the Plus package names of the classic browser. */
object AppManager {

    /** The running application (the process's ActivityThread holds it). */
    fun applicationContext(): Context =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context

    object PlusPackage {
        val plus_package = "com.quanoro.plus"
        val quanoro_plus_package = "com.quanoro.tvsearch.plus"
    }
}
