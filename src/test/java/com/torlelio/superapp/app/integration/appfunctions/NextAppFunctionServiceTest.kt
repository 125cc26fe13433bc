/*
 * Tests NextAppFunctionService by calling executeFunction with a function name and an array of
 * name-to-value pairs. It checks the outcome of a valid call and which exception class each kind
 * of failure becomes.
 */
package com.torlelio.superapp.app.integration.appfunctions

import androidx.appfunctions.AppFunctionFunctionNotFoundException
import androidx.appfunctions.AppFunctionInvalidArgumentException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NextAppFunctionServiceTest {
    /**
     * Only create() is run on the service, which is enough for executeFunction to be called.
     */
    private val service = Robolectric.buildService(NextAppFunctionService::class.java).create().get()

    @Test
    fun openSettingsReturnsAnIntentForThePage() = runBlocking {
        // The extra "unused" pair with a null value is passed to show that an unexpected argument
        // does not fail the call.
        val outcome = service.executeFunction("openSettings", arrayOf("page" to "ai_settings", "unused" to null))
        assertEquals("Settings opened", outcome.message)
        assertTrue(outcome.details.contains("ai_settings"))
        assertNotNull(outcome.openScreen)
    }

    @Test
    fun failuresBecomeAppFunctionExceptions() = runBlocking {
        // An unknown function name becomes AppFunctionFunctionNotFoundException, while a known
        // function given a wrongly typed argument (an Int for page) becomes
        // AppFunctionInvalidArgumentException.
        val unknown = runCatching { service.executeFunction("formatDisk", emptyArray()) }.exceptionOrNull()
        assertTrue(unknown is AppFunctionFunctionNotFoundException)
        val badPage = runCatching { service.executeFunction("openSettings", arrayOf("page" to 3)) }.exceptionOrNull()
        assertTrue(badPage is AppFunctionInvalidArgumentException)
    }
}
