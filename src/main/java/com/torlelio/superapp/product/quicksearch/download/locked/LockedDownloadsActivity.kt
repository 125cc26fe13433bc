/*
 * Opens the downloads screen in its locked variant: it reuses the parent screen's setup, marks the
 * screen as locked and then logs a locked-downloads analytics event.
 */
package com.torlelio.superapp.product.quicksearch.download.locked

import android.os.Bundle
import com.torlelio.superapp.product.quicksearch.download.screen.DownloadsActivity
import unnamed.AnalyticsEvent
import unnamed.LifecycleScope

class LockedDownloadsActivity : DownloadsActivity() {

    override val isLockedScreen: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LifecycleScope.logEvent(this, AnalyticsEvent.LOCKED_DOWNLOADS)
    }
}
