package com.quanoro.application

import android.content.Intent
import android.os.Bundle
import com.quanoro.application.activity.MainActivity
import com.quanoro.application.activity.SetupTwoActivity
import com.quanoro.application.preferences.AppConfig
import com.quanoro.application.setup.AppSetup
import com.quanoro.application.ui.DeviceType

/** Entry of the classic browser: the EULA setup until it is accepted, then the browser on a TV or the mobile page. */
class LauncherActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val next = when {
            !AppConfig.initGetBoolean(AppSetup.EULA_VERSION, false) -> SetupTwoActivity::class.java
            DeviceType.isTelevisionMode(this) -> MainActivity::class.java
            else -> MobileLauncherActivity::class.java
        }
        startActivity(Intent(this, next))
        finish()
    }
}
