package com.quanoro.application.activity

import android.os.Bundle
import com.google.android.material.textview.MaterialTextView
import com.quanoro.application.BaseActivity
import com.quanoro.application.R

/** The Plus offer. No store is reachable here, so nothing can be bought: it only describes Plus. */
class PlusActivity : BaseActivity() {

    companion object {
        @JvmField val DEFAULT_FLAGS = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.app_name_plus)
        setContentView(MaterialTextView(this).apply {
            setText(R.string.plus_version_txt)
            setPadding(48, 48, 48, 48)
        })
    }
}
