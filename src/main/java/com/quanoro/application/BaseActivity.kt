package com.quanoro.application

import androidx.appcompat.app.AppCompatActivity

/** Base of the classic browser's screens. */
abstract class BaseActivity : AppCompatActivity()
