/*
 * Checks the duplicate scan of the storage cleanup sheet in FileManagerActivity, on storage set up
 * by ShadowEnvironment. Each test writes files with equal or different contents and opens the
 * sheet from the home's single tool row. It then scans for duplicates, chooses rows and deletes,
 * reading the sheet's summary and report texts and checking which files remain on disk. The second
 * test edits a chosen file between the scan and the delete, to check which deletions the sheet
 * refuses.
 */
package com.torlelio.superapp.product.filemanager.v2

import android.app.Application
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.filemanager.v2.cleanup.StorageCleanupSheet
import com.torlelio.superapp.texts
import com.torlelio.superapp.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import unnamed.Defaults
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class StorageCleanupSheetTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val root: File get() = Environment.getExternalStorageDirectory()

    @Before
    fun setUp() {
        // The lock is turned off so that the home, not the biometric overlay, is reached.
        Defaults.DEFAULT_PREFS.putBoolean("filemanager_enable_biometric", false)
        ShadowEnvironment.addExternalDir("volume0")
        shadowOf(app).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    /** Opens the cleanup from the home's tools list and scans for duplicates. */
    private fun scanDuplicates(activity: FileManagerActivity): Pair<StorageCleanupSheet, RecyclerView> {
        // Exactly one tool row is expected; clicking it shows the sheet.
        waitUntil { (activity.findViewById<RecyclerView?>(R.id.zz_tools)?.childCount ?: 0) == 1 }
        activity.findViewById<RecyclerView>(R.id.zz_tools).getChildAt(0).performClick()
        lateinit var sheet: StorageCleanupSheet
        waitUntil {
            // The sheet is looked up by its tag in the child fragment manager of the current home
            // destination; also keeps it in sheet, so it can be returned once its view exists.
            val home = activity.supportFragmentManager.findFragmentById(R.id.nav_host_main)!!.childFragmentManager.primaryNavigationFragment!!
            (home.childFragmentManager.findFragmentByTag("storage_cleanup") as? StorageCleanupSheet)?.also { sheet = it }?.view != null
        }
        val sheetView = sheet.requireView()
        sheetView.findViewById<View>(R.id.cleanup_kind_duplicates).performClick()
        // The duplicates kind is picked before the scan; the actions bar turning visible marks the
        // scan as done.
        sheetView.findViewById<View>(R.id.cleanup_scan).performClick()
        val list = sheetView.findViewById<RecyclerView>(R.id.cleanup_list)
        waitUntil { sheetView.findViewById<View>(R.id.cleanup_actions).visibility == View.VISIBLE }
        return sheet to list
    }

    /**
     * Child 0 is not counted as a file row; with two files of equal content, the rest number 2.
     */
    private fun rows(list: RecyclerView) = (1 until list.childCount).map(list::getChildAt)

    @Test
    fun findsDuplicatesAndDeletesAllButOneCopy() {
        File(root, "Pictures").mkdirs()
        // cat.jpg and cat copy.jpg have the same content in different folders; dog.jpg differs and
        // must not be listed.
        File(root, "Pictures/cat.jpg").writeText("same picture")
        File(root, "cat copy.jpg").writeText("same picture")
        File(root, "dog.jpg").writeText("other picture")
        ActivityScenario.launch<FileManagerActivity>(Intent(app, FileManagerActivity::class.java)).use { scenario ->
            scenario.onActivity { activity ->
                val (sheet, list) = scanDuplicates(activity)
                val view = sheet.requireView()
                waitUntil { rows(list).size == 2 }
                assertTrue(rows(list).all { row -> texts(row).none { it == "dog.jpg" } })
                // Keep one chooses all copies but one in each group: of the two cats, one is
                // chosen, so the summary reads 1 selected.
                view.findViewById<View>(R.id.cleanup_keep_one).performClick()
                shadowOf(Looper.getMainLooper()).idle()
                assertTrue(view.findViewById<TextView>(R.id.cleanup_summary).text.startsWith("1 selected"))
                view.findViewById<View>(R.id.cleanup_delete).performClick()
                waitUntil { view.findViewById<View>(R.id.cleanup_report).visibility == View.VISIBLE }
                assertTrue(view.findViewById<TextView>(R.id.cleanup_report_text).text.startsWith("1 files deleted"))
                // Exactly one of the two cats is left, whichever the sheet kept, and dog.jpg is
                // untouched.
                assertEquals(1, listOf(File(root, "Pictures/cat.jpg"), File(root, "cat copy.jpg")).count { it.exists() })
                assertTrue(File(root, "dog.jpg").exists())
            }
        }
    }

    @Test
    fun theLastCopyAndFilesChangedSinceTheScanAreKept() {
        // Two groups of two: a.bin with b.bin, and c.bin with d.bin.
        File(root, "a.bin").writeText("twin")
        File(root, "b.bin").writeText("twin")
        File(root, "c.bin").writeText("triple")
        File(root, "d.bin").writeText("triple")
        ActivityScenario.launch<FileManagerActivity>(Intent(app, FileManagerActivity::class.java)).use { scenario ->
            scenario.onActivity { activity ->
                val (sheet, list) = scanDuplicates(activity)
                val view = sheet.requireView()
                waitUntil { rows(list).size == 4 }
                // Every copy is chosen; c.bin changes after the scan.
                rows(list).forEach { it.performClick() }
                // The clicks choose all four rows; idling applies them before c.bin is rewritten.
                shadowOf(Looper.getMainLooper()).idle()
                // Rewriting c.bin after the scan makes its content differ from what the scan saw,
                // so its deletion is refused as changed.
                File(root, "c.bin").writeText("triple, edited")
                view.findViewById<View>(R.id.cleanup_delete).performClick()
                waitUntil { view.findViewById<View>(R.id.cleanup_report).visibility == View.VISIBLE }
                val report = view.findViewById<TextView>(R.id.cleanup_report_text).text.toString()
                // Both refusal reasons appear in the report: one of a.bin and b.bin is kept as the
                // last copy, and c.bin is kept as changed.
                assertTrue(report, report.contains(activity.getString(R.string.cleanup_failure_last_copy)))
                assertTrue(report, report.contains(activity.getString(R.string.cleanup_failure_changed)))
                // Which of the twins survives is not fixed; only that exactly one does.
                assertEquals(1, listOf("a.bin", "b.bin").count { File(root, it).exists() })
                assertTrue(File(root, "c.bin").exists())
                // d.bin went: its twin c.bin was still on disk when it was deleted.
                assertFalse(File(root, "d.bin").exists())
            }
        }
    }
}
