/*
 * Launches FileManagerActivity under Robolectric, on external storage set up by ShadowEnvironment
 * with all-files access granted. It checks the home screen, the biometric lock overlay and the
 * file operations of the storage browser. Preferences written through Defaults.DEFAULT_PREFS
 * before each launch fix the lock, hidden-file and sort settings, so every expected list is in
 * name order. Helpers find views by their visible text at any depth, reach the StorageFragment
 * that is the current navigation destination, and run an action from the dialog that a long click
 * on a file row opens. Views are looked up again on each poll, because RecyclerViews and fragments
 * appear only after layout.
 */
package com.torlelio.superapp.product.filemanager.v2

import android.app.Application
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.filemanager.v2.storage.StorageFragment
import com.torlelio.superapp.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowDialog
import unnamed.Defaults
import java.io.File

// A tall screen keeps the whole home laid out.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class FileManagerActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so the directory is read on each use, after setUp has added the external volume.
     */
    private val root: File get() = Environment.getExternalStorageDirectory()

    @Before
    fun setUp() {
        // Every test starts unlocked, with hidden files left out and files sorted by name; a test
        // that needs the lock turns it on itself.
        Defaults.DEFAULT_PREFS.putBoolean("filemanager_enable_biometric", false)
        Defaults.DEFAULT_PREFS.putBoolean("filemanager_show_hidden", false)
        Defaults.DEFAULT_PREFS.putString("filemanager_sort_order", "NAME")
        // The all-files access check looks at the first external volume.
        ShadowEnvironment.addExternalDir("volume0")
        shadowOf(app).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    /**
     * onActivity runs the block on the main thread, and use closes the scenario when the block
     * returns, so each call is one full launch.
     */
    private fun launch(block: (FileManagerActivity) -> Unit) =
        ActivityScenario.launch<FileManagerActivity>(Intent(app, FileManagerActivity::class.java)).use { it.onActivity(block) }

    /**
     * Returns null when the current destination is not a StorageFragment, for instance while the
     * home is still shown.
     */
    private fun storage(activity: FileManagerActivity): StorageFragment? =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as? StorageFragment

    private fun names(fragment: StorageFragment) = fragment.fileAdapter.currentList.map { it.name }

    private fun clickRow(list: () -> RecyclerView?, text: String) {
        // Only attached children are searched, so the row must be laid out on screen; the list is
        // fetched through the lambda on each poll because it may not exist yet.
        waitUntil { list()?.let { l -> (0 until l.childCount).any { l.getChildAt(it).hasText(text) } } == true }
        val l = list()!!
        (0 until l.childCount).map(l::getChildAt).first { it.hasText(text) }.performClick()
    }

    /**
     * True when this view is a TextView with exactly that text, or has such a view anywhere below
     * it, searched depth-first.
     */
    private fun View.hasText(text: String): Boolean =
        (this is TextView && this.text.toString() == text) ||
            (this is android.view.ViewGroup && (0 until childCount).any { getChildAt(it).hasText(text) })

    /** Picks [label] in the file's action menu (a long click on its row). */
    private fun fileAction(fragment: StorageFragment, name: String, label: String) {
        // first throws if no attached row shows the name, so the file must be on screen.
        val row = (0 until fragment.binding!!.rvFiles.childCount).map(fragment.binding!!.rvFiles::getChildAt).first { it.hasText(name) }
        row.performLongClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The menu item is found by comparing each adapter item with the label string; its
        // position is also passed as the id.
        val index = (0 until dialog.listView.adapter.count).first { dialog.listView.adapter.getItem(it) == label }
        dialog.listView.performItemClick(null, index, index.toLong())
        // Idling lets the work that the menu item posts finish before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun homeListsCategoriesAndStorageAndTheLockSettingLocksUntilTheUnlockButton() {
        launch { activity ->
            waitUntil {
                // Seven category rows and at least one storage row mean the home has been laid
                // out; with the lock off, the overlay is not shown.
                activity.findViewById<RecyclerView?>(R.id.rv_categories)?.childCount == 7 &&
                    (activity.findViewById<RecyclerView?>(R.id.rv_storage)?.childCount ?: 0) >= 1
            }
            assertFalse(activity.findViewById<View>(R.id.biometric_login).isShown)
        }
        // The lock is turned on between the two launches, so only the second one starts locked.
        Defaults.DEFAULT_PREFS.putBoolean("filemanager_enable_biometric", true)
        launch { activity ->
            val overlay = activity.findViewById<View>(R.id.biometric_login)
            assertEquals(View.VISIBLE, overlay.visibility)
            // While locked, stateFlagRef holds false.
            assertEquals(false, activity.stateFlagRef.value)
            // Biometrics that cannot be used: the button reports it and lets the user in.
            Shadow.extract<ShadowBiometricManager>(activity.getSystemService(android.hardware.biometrics.BiometricManager::class.java))
                .setCanAuthenticate(false)
            // With authentication reported as unavailable, the unlock button lets the user in: the
            // overlay goes and stateFlagRef turns true.
            activity.findViewById<View>(R.id.biometric_login_btn).performClick()
            waitUntil { overlay.visibility == View.GONE }
            assertEquals(true, activity.stateFlagRef.value)
        }
    }

    @Test
    fun storageBrowsesFoldersAndRenamesCopiesZipsAndDeletesFiles() {
        val docs = File(root, "Docs").apply { mkdirs() }
        File(docs, "b.txt").writeText("bee")
        File(docs, "a.txt").writeText("ay")
        // The dot-file is there to check that, with show_hidden off, it is left out of the list.
        File(root, ".hidden").writeText("x")
        launch { activity ->
            clickRow({ activity.findViewById(R.id.rv_storage) }, activity.getString(R.string.filemanager_storage_internal))
            // binding stays null until the fragment's view exists, so it is checked before the
            // names are read.
            waitUntil { storage(activity)?.binding != null && names(storage(activity)!!).contains("Docs") }
            val fragment = storage(activity)!!
            assertFalse(names(fragment).contains(".hidden"))

            clickRow({ fragment.binding?.rvFiles }, "Docs")
            // The files were written b first, yet the list reads a.txt, b.txt because of the name
            // order.
            waitUntil { names(fragment) == listOf("a.txt", "b.txt") }

            // Copy a.txt, go back up, paste it at the root.
            fileAction(fragment, "a.txt", activity.getString(R.string.filemanager_action_copy))
            // After copy, the paste bar stays visible while the user moves back up to the root.
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_paste).visibility)
            activity.onBackPressedDispatcher.onBackPressed()
            waitUntil { names(fragment).contains("Docs") }
            activity.findViewById<View>(R.id.fab_paste).performClick()
            waitUntil { names(fragment).contains("a.txt") }
            // The pasted copy keeps the content of Docs/a.txt.
            assertEquals("ay", File(root, "a.txt").readText())

            // Select both files of Docs and pack them into one archive.
            clickRow({ fragment.binding?.rvFiles }, "Docs")
            waitUntil { names(fragment) == listOf("a.txt", "b.txt") }
            // Select starts selection mode with a.txt chosen; select all then brings the count to
            // 2.
            fileAction(fragment, "a.txt", activity.getString(R.string.filemanager_action_select))
            assertEquals(View.VISIBLE, fragment.binding!!.cardMultiSelect.visibility)
            fragment.binding!!.btnSelectAll.performClick()
            assertEquals("2 selected", fragment.binding!!.tvSelectedCount.text.toString())
            fragment.binding!!.btnZipSelected.performClick()
            // The archive sorts between a.txt and b.txt, so the name order ignores case; zipping
            // also ends selection mode.
            waitUntil { names(fragment) == listOf("a.txt", "Archive.zip", "b.txt") }
            assertFalse(fragment.fileAdapter.selectionMode)

            fileAction(fragment, "b.txt", activity.getString(R.string.filemanager_action_rename))
            val rename = ShadowDialog.getLatestDialog() as AlertDialog
            rename.findViewById<android.widget.EditText>(android.R.id.edit)
            (rename.window!!.decorView.findFocusOrFirstEditText() ?: error("no field")).setText("c.txt")
            rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // b.txt is gone, and c.txt sorts after Archive.zip.
            waitUntil { names(fragment) == listOf("a.txt", "Archive.zip", "c.txt") }

            fileAction(fragment, "a.txt", activity.getString(R.string.filemanager_action_delete))
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            waitUntil { names(fragment) == listOf("Archive.zip", "c.txt") }
            // Only the file in Docs is deleted; the copy pasted at the root is a different file.
            assertFalse(File(docs, "a.txt").exists())
        }
    }

    /**
     * Returns this view if it is an EditText, else the first EditText found depth-first among its
     * children; focus plays no part, and null means none exists.
     */
    private fun View.findFocusOrFirstEditText(): android.widget.EditText? =
        if (this is android.widget.EditText) this
        else (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).findFocusOrFirstEditText() } }
}
