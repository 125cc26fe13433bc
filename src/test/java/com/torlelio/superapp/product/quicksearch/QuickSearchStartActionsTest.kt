/*
 * Tests the browser started with a boolean extra that asks for voice input. With
 * "triggerMicrophone" it first requests the record-audio permission and, once granted, starts the
 * speech recognizer with the web-search language model. With "triggerAiMode" and the permission
 * already granted, it skips the request, starts the recognizer and opens the address that was
 * spoken in the resumed tab. Tabs are cleared before and after each test.
 */
package com.torlelio.superapp.product.quicksearch

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.speech.RecognizerIntent
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.torlelio.superapp.product.quicksearch.v2.QuickSearchActivity
import com.torlelio.superapp.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AppGlobals

@RunWith(RobolectricTestRunner::class)
class QuickSearchStartActionsTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Also runs before each test, so tabs left by other test classes cannot change what these
     * tests see.
     */
    @Before
    @After
    fun closeTabs() = clearTabs()

    /**
     * The extra's name is the trigger and its value is true.
     */
    private fun launch(extra: String): ActivityScenario<QuickSearchActivity> =
        ActivityScenario.launch(Intent(context, QuickSearchActivity::class.java).putExtra(extra, true))

    @Test
    fun microphoneExtraAsksForTheMicrophoneThenStartsTheRecognizer() {
        launch("triggerMicrophone").use { scenario ->
            scenario.onActivity { activity ->
                val shadow = shadowOf(activity)
                waitUntil { shadow.lastRequestedPermission != null }
                val request = shadow.lastRequestedPermission
                // Only RECORD_AUDIO is requested.
                assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
                // Granted in the application's shadow first, so a permission check made after the
                // result agrees with it.
                shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
                @Suppress("DEPRECATION")
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
                // peek leaves the started intent in place; the next line takes it.
                waitUntil { shadow.peekNextStartedActivityForResult() != null }
                val recognizer = shadow.nextStartedActivityForResult.intent
                assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.action)
                assertEquals(RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH, recognizer.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL))
            }
        }
    }

    @Test
    fun aiModeExtraWithTheMicrophoneAllowedListensAndOpensWhatWasSaid() {
        // Granted before launch, so the activity should start listening without asking.
        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val spoken = "http://127.0.0.1:8765/spoken"
        launch("triggerAiMode").use { scenario ->
            scenario.onActivity { activity ->
                val shadow = shadowOf(activity)
                waitUntil { shadow.peekNextStartedActivityForResult() != null }
                assertNull(shadow.lastRequestedPermission)
                val recognizer = shadow.nextStartedActivityForResult.intent
                assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.action)
                // The recognizer's result list holds one entry: the spoken address.
                val said = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(spoken))
                // Returns RESULT_OK to the activity as the result of that recognizer intent.
                shadow.receiveResult(recognizer, Activity.RESULT_OK, said)
                // Passes only once the resumed tab's engine is on the spoken address.
                waitUntil { resumedTab(activity)?.binding?.let { AppGlobals.webEngine(it) }?.currentUrl == spoken }
            }
        }
    }
}
