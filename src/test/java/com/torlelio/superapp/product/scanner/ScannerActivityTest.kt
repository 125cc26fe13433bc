/*
 * Runs ScannerActivity under Robolectric with frames supplied through StandInCamera. It checks
 * that a decoded code fills the result card and that the copy, torch, open and close controls act
 * on it. It also checks the gallery picker, and that without the camera permission the scanner
 * requests it. Frames are bitmaps drawn from text with ZXing's MultiFormatWriter in code().
 * Results appear asynchronously, so the tests poll with waitUntil before reading the card.
 * StandInCamera keeps its frame and torch state between calls, so clearCamera resets it after each
 * test.
 */
package com.torlelio.superapp.product.scanner

import android.Manifest
import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.scanner.v2.entry.ScannerActivity
import com.torlelio.superapp.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.camera.StandInCamera

@RunWith(RobolectricTestRunner::class)
class ScannerActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @After
    fun clearCamera() = StandInCamera.clear()

    /**
     * Encodes text into a bit matrix of the given size and turns it into black and white ARGB
     * pixels. Array index it maps to column it % width and row it / width; with width 240, index
     * 481 is column 1, row 2. setPixels then fills the bitmap row by row with that same stride.
     */
    private fun code(text: String, format: BarcodeFormat, width: Int, height: Int): Bitmap {
        val matrix = MultiFormatWriter().encode(text, format, width, height)
        val pixels = IntArray(width * height) { if (matrix[it % width, it / width]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { setPixels(pixels, 0, width, 0, 0, width, height) }
    }

    /**
     * Idles the main looper once after launch so work posted during start-up has run.
     */
    private fun start(): ActivityScenario<ScannerActivity> =
        ActivityScenario.launch<ScannerActivity>(Intent(app, ScannerActivity::class.java)).also {
            shadowOf(Looper.getMainLooper()).idle()
        }

    /** A QR code before the camera is read and shown; copy, torch and open act on it. */
    @Test
    fun readsQrCodeFromCamera() {
        // Granted before launch so the activity starts the camera instead of requesting the
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The frame is in place before launch, so the first frames the activity reads already hold
        // the code.
        StandInCamera.show(code("https://example.org/menu", BarcodeFormat.QR_CODE, 240, 240))
        start().onActivity { activity ->
            val card = activity.findViewById<View>(R.id.lens_result_card)
            waitUntil { card.visibility == View.VISIBLE }
            assertEquals("https://example.org/menu", activity.findViewById<TextView>(R.id.lens_result_detail).text.toString())
            // The title shows the format name with a space in place of the underscore.
            assertEquals("QR CODE", activity.findViewById<TextView>(R.id.lens_result_title).text.toString())

            activity.findViewById<View>(R.id.lens_result_copy).performClick()
            val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
            assertEquals("https://example.org/menu", clip.getItemAt(0).text.toString())

            activity.findViewById<View>(R.id.flashlight_toggle).performClick()
            assertTrue(StandInCamera.torch)

            activity.findViewById<View>(R.id.lens_result_primary).performClick()
            // The open intent may be started from posted work, so the test waits until it is
            // queued and then takes it with nextStartedActivity.
            waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
            val open = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, open.action)
            assertEquals("https://example.org/menu", open.dataString)

            activity.findViewById<View>(R.id.lens_result_close).performClick()
            // Runs the posted close work before checking that the card is hidden.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.GONE, card.visibility)
        }
    }

    /** The gallery button asks for an image; a barcode frame is read too. */
    @Test
    fun galleryAndBarcode() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        start().onActivity { activity ->
            activity.findViewById<View>(R.id.lens_gallery_bar_button).performClick()
            // The gallery is opened for a result, so it is read from the for-result queue, not
            // from nextStartedActivity.
            val pick = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
            assertEquals("image/*", pick.type)

            // This frame is shown only after launch, so the running scanner has to pick up a new
            // frame; the 400 by 120 size suits a one-dimensional code.
            StandInCamera.show(code("4006381333931", BarcodeFormat.EAN_13, 400, 120))
            waitUntil { activity.findViewById<View>(R.id.lens_result_card).visibility == View.VISIBLE }
            assertEquals("4006381333931", activity.findViewById<TextView>(R.id.lens_result_detail).text.toString())
        }
    }

    /** Without the camera permission the scanner asks for it and keeps the torch off. */
    @Test
    fun asksForCameraPermission() {
        // No permission is granted in this test, so launching makes the activity request it.
        start().onActivity { activity ->
            val request = shadowOf(activity).lastRequestedPermission
            assertTrue(request.requestedPermissions.contains(Manifest.permission.CAMERA))
            assertFalse(activity.findViewById<View>(R.id.flashlight_toggle).isEnabled)
        }
    }
}
