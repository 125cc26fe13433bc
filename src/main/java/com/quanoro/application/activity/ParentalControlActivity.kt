package com.quanoro.application.activity

import android.os.Bundle
import app.settings.BaseActivity
import app.settings.ClickHandler
import com.quanoro.application.databinding.ActivityPincodeBinding

/** Family PIN: asks for the PIN before the browser opens, or sets a new one when the login is off. */
class ParentalControlActivity : BaseActivity() {

    companion object {
        @JvmField val DEFAULT_FLAGS = 0
    }

    @JvmField val context = this
    lateinit var binding: ActivityPincodeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPincodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.okayBtn.setOnClickListener(ClickHandler(3, this))
    }
}
