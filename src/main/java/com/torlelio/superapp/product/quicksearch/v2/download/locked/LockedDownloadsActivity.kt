/*
 * Reuses DownloadsActivity as its locked variant, reporting isLockedScreen as true and tracking
 * the LOCKED_DOWNLOADS screen once the base onCreate has run.
 */
package com.torlelio.superapp.product.quicksearch.v2.download.locked

import android.os.Bundle
import com.torlelio.superapp.product.quicksearch.v2.download.screen.DownloadsActivity
import unnamed.AnalyticsEvent
import unnamed.LifecycleScope

class LockedDownloadsActivity : DownloadsActivity() {
    override fun isLockedScreen() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LifecycleScope.trackScreen(this, AnalyticsEvent.LOCKED_DOWNLOADS)
    }
}
