/*
 * Tests the onboarding view model directly against the application context. The first test checks
 * that steps are gated by the agreements flag. The second checks that finishSetup stores a done
 * flag that later instances read back; each of its three fresh instances must read that state from
 * storage, not from memory.
 */
package com.torlelio.superapp.shared.onboarding

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.OnboardViewModel
import unnamed.SetupStep

@RunWith(RobolectricTestRunner::class)
class OnboardViewModelTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun nextStaysOffOnTheAgreementsUntilTheyAreAccepted() {
        val model = OnboardViewModel(app)
        // back on the first step reports false because there is nowhere to go.
        assertFalse(model.back())
        assertTrue(model.next())
        assertEquals(SetupStep.AGREEMENTS, model.state.value.step)
        // Before the agreements are accepted, next returns false and the step stays AGREEMENTS.
        assertFalse(model.next())
        model.setAgreementsChecked(true)
        assertTrue(model.next())
        assertEquals(SetupStep.APPEARANCE, model.state.value.step)
    }

    @Test
    fun finishingMarksSetupDoneForTheNextStart() {
        assertTrue(OnboardViewModel(app).state.value.isFirstRun)
        OnboardViewModel(app).finishSetup()
        assertTrue(OnboardViewModel.isSetupDone(app))
        assertFalse(OnboardViewModel(app).state.value.isFirstRun)
    }
}
