package com.quanoro.application

import android.os.Bundle
import app.settings.ClickHandler
import app.settings.OffsetChangedListener
import com.quanoro.application.databinding.ActivityMobileMainBinding

/** On a phone: the browser is for TVs, so this page offers the mobile app instead. */
class MobileLauncherActivity : BaseActivity() {

    companion object {
        @JvmField val stableFlags = 0
    }

    lateinit var binding: ActivityMobileMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMobileMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        binding.appbar.addOnOffsetChangedListener(OffsetChangedListener(this, binding.appbar))
        binding.installApp.setOnClickListener(ClickHandler(0, this))
    }
}
