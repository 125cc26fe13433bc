package com.quanoro.application.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Checks and requests of the runtime permissions that web pages ask for. */
@Suppress("FunctionName")
object Permissions {

    private fun granted(activity: Activity, permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    fun CHECK_FINE_LOCATION(activity: Activity) = granted(activity, Manifest.permission.ACCESS_FINE_LOCATION)
    fun REQUEST_FINE_LOCATION(activity: Activity, requestCode: Int) =
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), requestCode)

    fun CHECK_CAMERA(activity: Activity) = granted(activity, Manifest.permission.CAMERA)
    fun REQUEST_CAMERA(activity: Activity, requestCode: Int) =
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), requestCode)

    fun CHECK_RECORD_AUDIO(activity: Activity) = granted(activity, Manifest.permission.RECORD_AUDIO)
    fun REQUEST_RECORD_AUDIO(activity: Activity, requestCode: Int) =
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), requestCode)
}
