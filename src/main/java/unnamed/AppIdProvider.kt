package unnamed

import android.content.Context
import com.quanoro.application.BuildConfig

/** The app's identity: the package it runs as and its flavour. */
object AppIdProvider {
    /** Result of the liquid glass self test, cached for the process. */
    @JvmStatic
    var glassSelfTestResult: Boolean? = null

    @JvmStatic
    var glassSelfTestListener: ((Boolean) -> Unit)? = null

    @JvmStatic
    fun appId(context: Context): String = context.packageName

    @JvmStatic
    fun packageNameOf(context: Context): String = context.packageName

    @JvmStatic
    fun packageIdOf(context: Context): String = context.packageName

    @JvmStatic
    fun getAppId(context: Context): String = appId(context)

    @JvmStatic
    fun get(context: Context): String = appId(context)

    @JvmStatic
    fun flavor(context: Context): String = BuildConfig.FLAVOR
}
