/*
 * Checks that opening LowStorageActivity matches its own storage reading: when storage is low it
 * stays open with the dialog showing, and otherwise it finishes at once.
 */
package com.torlelio.superapp.app

import com.torlelio.superapp.app.storage.presentation.LowStorageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.StorageState

@RunWith(RobolectricTestRunner::class)
class LowStorageTest {
    @Test
    fun theDialogStaysWhileStorageIsLowAndTheScreenClosesOtherwise() {
        val screen = Robolectric.buildActivity(LowStorageActivity::class.java).setup().get()
        // The expected outcome comes from the screen's own state rather than a fixed value, so the
        // test passes on either storage level.
        val low = (screen.stateLazy.value as StorageState).isLow
        assertEquals(!low, screen.isFinishing)
        assertEquals(low, screen.storageDialog?.isShowing == true)
    }
}
