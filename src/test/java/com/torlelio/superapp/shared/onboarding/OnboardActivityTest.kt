package com.torlelio.superapp.shared.onboarding

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.onboarding.v2.screen.OnboardActivity
import com.torlelio.superapp.shared.onboarding.v2.setup.SetupGreetingView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun start(): OnboardActivity =
        Robolectric.buildActivity(OnboardActivity::class.java, Intent(app, OnboardActivity::class.java)).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun theFirstStepPlaysTheGreetingsOneAfterAnother() {
        val setup = start()
        val body = setup.binding.root as ViewGroup
        val greeting = (0 until body.childCount).map(body::getChildAt).filterIsInstance<SetupGreetingView>().single()
        assertEquals(app.resources.getStringArray(R.array.setup_greetings).size, greeting.words.size)
        assertEquals(View.INVISIBLE, setup.back.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(2, greeting.sequenceIndex)
    }

    @Test
    fun onlyOneSetupScreenStaysOpen() {
        val first = start()
        val second = start()
        assertTrue(first.isFinishing)
        assertNotNull(OnboardActivity.activeInstance?.get())
        assertEquals(second, OnboardActivity.activeInstance?.get())
    }
}
