package com.quanoro.application

import android.content.Intent
import android.os.Bundle
import com.quanoro.application.activity.MainActivity
import com.quanoro.application.ui.DeviceType

/** Entry of the classic browser: the browser on a TV, the mobile page elsewhere. */
class LauncherActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val next = when {
            !DeviceType.isTelevisionMode(this) -> MobileLauncherActivity::class.java
            else -> MainActivity::class.java
        }
        startActivity(Intent(this, next))
        finish()
    }
}
