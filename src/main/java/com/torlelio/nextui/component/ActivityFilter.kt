/*
 * Answers true only for an Activity; null and any other object give false.
 */
package com.torlelio.nextui.component

import android.app.Activity
import unnamed.BottomControlsOffsetListener

/** Accepts only [Activity] instances. */
object ActivityFilter : BottomControlsOffsetListener {
    override fun invoke(context: Any?): Boolean = context is Activity
}
