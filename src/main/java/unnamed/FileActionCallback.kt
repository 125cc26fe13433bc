/*
 * Carries out one storage-menu action for one file, chosen by its kind index, while the companion
 * helpers also serve lists of files. Heavy file work (zip, unzip, delete) goes through work, which
 * runs it on the IO dispatcher, turns any thrown error into a failure message, and then reloads
 * the current folder through reload. Rename and delete ask through a dialog first, and share hands
 * content URIs to a chooser. zip and unzip map between files and archive entries named relative to
 * the packed item.
 */
package unnamed

import android.content.Intent
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.superapp.product.filemanager.model.FileModel
import com.torlelio.superapp.product.filemanager.v2.storage.StorageFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/** One action of a file's menu, by [kind] in the menu's order (see [FileActionSet]). */
class FileActionCallback(private val fragment: StorageFragment, private val file: FileModel, private val kind: Int) : () -> Unit {
    /**
     * Kinds 0 to 8 follow the order of FileActionSet's list; any other value does nothing.
     */
    override fun invoke() {
        when (kind) {
            // A folder opens in this fragment's pane and leaves any category view; a file goes to
            // the fragment's opener.
            0 -> if (file.isDirectory) fragment.viewModel.openPath(file.path, fragment.paneType) else fragment.openFile(file)
            1 -> fragment.fileAdapter.toggle(file)
            2 -> rename()
            3 -> fragment.setClipboard(file, false)
            4 -> fragment.setClipboard(file, true)
            5 -> confirmDelete(fragment, listOf(file))
            // The archive lands beside the item under a free name from archiveFor, so "docs"
            // becomes "docs.zip".
            6 -> work(R.string.filemanager_zip_done) { zip(listOf(File(file.path)), archiveFor(File(file.path))) }
            7 -> share(fragment, listOf(file))
            8 -> work(R.string.filemanager_unzip_done) { unzip(File(file.path)) }
        }
    }

    /**
     * The field starts with the current name; nothing is checked until the positive button is
     * pressed.
     */
    private fun rename() {
        val context = fragment.requireContext()
        val input = EditText(context).apply { setText(file.name) }
        AlertDialogBuilder(context).setTitle(R.string.filemanager_action_rename).setView(input)
            .setPositiveButton(R.string.filemanager_action_rename) { _, _ ->
                val name = input.text.toString().trim()
                val source = File(file.path)
                val target = File(source.parentFile, name)
                // Short-circuit order matters: an empty name, a name with a slash or a name
                // already taken fails before renameTo is tried, so renaming "a.txt" to "b/c" shows
                // the failure message and touches nothing.
                val renamed = name.isNotEmpty() && !name.contains('/') && !target.exists() && source.renameTo(target)
                fragment.showSnackbarRes(fragment, if (renamed) R.string.filemanager_rename_done else R.string.filemanager_action_failed)
                // Reloads whether or not the rename worked, which also clears the selection.
                reload(fragment)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun work(doneRes: Int, block: () -> Unit) = Companion.work(fragment, doneRes, block)

    companion object {
        /** Runs file work off the main thread, then tells how it went and reloads the list. */
        @JvmStatic
        fun work(fragment: StorageFragment, doneRes: Int, block: () -> Unit) {
            // Tied to the view's lifecycle, so the coroutine is cancelled if the view goes away
            // before the work ends.
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                // runCatching turns any exception from the block, including a failed check, into
                // ok = false; the message and the reload then run back on the main thread.
                val ok = withContext(Dispatchers.IO) { runCatching(block).isSuccess }
                fragment.showSnackbarRes(fragment, if (ok) doneRes else R.string.filemanager_action_failed)
                reload(fragment)
            }
        }

        @JvmStatic
        fun reload(fragment: StorageFragment) {
            // The selection is cleared before loading, so picks from the old listing do not carry
            // over.
            fragment.fileAdapter.clearSelection()
            fragment.loadFolder(fragment.currentPath)
        }

        @JvmStatic
        fun confirmDelete(fragment: StorageFragment, files: List<FileModel>) {
            val context = fragment.requireContext()
            AlertDialogBuilder(context)
                .setTitle(R.string.filemanager_action_delete)
                .setMessage(context.resources.getQuantityString(R.plurals.filemanager_delete_confirm, files.size, files.size))
                .setPositiveButton(R.string.filemanager_action_delete) { _, _ ->
                    work(fragment, R.string.filemanager_delete_done) {
                        // check makes one failed deletion throw, which skips the remaining files
                        // and makes work report failure.
                        files.forEach { check(File(it.path).deleteRecursively()) }
                    }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }

        @JvmStatic
        fun share(fragment: StorageFragment, files: List<FileModel>) {
            val context = fragment.requireContext()
            // Folders are dropped because only files get a URI; an ArrayList is built because the
            // multiple-stream extra takes one.
            val uris = ArrayList(files.filter { !it.isDirectory }.map { ResultUtils.uriForFile(context, null, File(it.path)) })
            // With only folders chosen there is nothing to share, and nothing happens.
            if (uris.isEmpty()) return
            // One file uses a plain send with a single stream; two or more use the multiple send.
            val intent = if (uris.size == 1) {
                Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
            } else {
                Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            }
            // The read grant lets the receiving app open the content URIs.
            intent.setType("*/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            IntentLauncher.tryStart(fragment, Intent.createChooser(intent, null))
        }

        /** A free "<name>.zip" beside [source]. */
        @JvmStatic
        fun archiveFor(source: File): File {
            // nameWithoutExtension drops the last extension: "photo.jpg" gives "photo.zip", then
            // "photo (1).zip", "photo (2).zip" while those exist.
            var target = File(source.parentFile, source.nameWithoutExtension + ".zip")
            var n = 1
            while (target.exists()) target = File(source.parentFile, "${source.nameWithoutExtension} (${n++}).zip")
            return target
        }

        /** Packs [sources] (folders with their contents) into [target]. */
        @JvmStatic
        fun zip(sources: List<File>, target: File) {
            ZipOutputStream(target.outputStream().buffered()).use { out ->
                for (source in sources) {
                    // Entry names are the item's own name plus the path inside it: packing /s/docs
                    // with /s/docs/a/b.txt gives "docs/a/b.txt"; walkTopDown puts each folder
                    // before its contents.
                    source.walkTopDown().forEach { file ->
                        val name = source.name + file.absolutePath.removePrefix(source.absolutePath)
                        if (file.isDirectory) {
                            // The trailing slash marks the entry as a folder, so empty folders are
                            // kept.
                            out.putNextEntry(ZipEntry("$name/"))
                        } else {
                            out.putNextEntry(ZipEntry(name))
                            file.inputStream().use { it.copyTo(out) }
                        }
                        out.closeEntry()
                    }
                }
            }
        }

        /** Unpacks [archive] into a folder of its name beside it; entries leading outside it are refused. */
        @JvmStatic
        fun unzip(archive: File) {
            // The canonical form resolves links and dot segments so the prefix test below compares
            // real paths; "docs.zip" unpacks into "docs" beside it.
            val folder = File(archive.parentFile, archive.nameWithoutExtension).canonicalFile
            ZipInputStream(archive.inputStream().buffered()).use { input ->
                var entry = input.nextEntry
                while (entry != null) {
                    val target = File(folder, entry.name).canonicalFile
                    // An entry such as "../x" resolves outside the folder, fails this check and
                    // throws, ending the unpack with whatever was already written.
                    check(target.path.startsWith(folder.path + File.separator))
                    if (entry.isDirectory) {
                        target.mkdirs()
                    } else {
                        // A file may come without a folder entry of its own, so its parent is
                        // created here.
                        target.parentFile?.mkdirs()
                        // copyTo reads the zip stream only up to the end of the current entry.
                        target.outputStream().use { input.copyTo(it) }
                    }
                    entry = input.nextEntry
                }
            }
        }
    }
}
