package unnamed

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.text.format.Formatter
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.filemanager.v2.cleanup.StorageCleanupSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** Fills the storage page with the internal and external volumes' use, and opens the cleanup sheet or the system storage screen from its buttons. */
object StorageInfoLoader {
    suspend fun load(fragment: Fragment, context: Context) {
        val internal = withContext(Dispatchers.IO) { usage(Environment.getDataDirectory()) }
        val external = withContext(Dispatchers.IO) {
            Environment.getExternalStorageDirectory()?.takeIf { Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED }?.let(::usage)
        }
        val view = fragment.view ?: return
        show(context, view, R.id.internal_storage, R.id.internal_storage_info, internal)
        show(context, view, R.id.external_storage, R.id.external_storage_info, external)
        view.findViewById<View>(R.id.clear_btn).setOnClickListener {
            StorageCleanupSheet().show(fragment.childFragmentManager, "storage_cleanup")
        }
        view.findViewById<View>(R.id.storage_btn).setOnClickListener {
            val intent = Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
            if (intent.resolveActivity(context.packageManager) != null) fragment.startActivity(intent)
        }
    }

    /** Used and total bytes of the volume holding [dir]; null when it can't be read. */
    fun usage(dir: File): Pair<Long, Long>? = runCatching {
        val stat = StatFs(dir.path)
        (stat.totalBytes - stat.availableBytes) to stat.totalBytes
    }.getOrNull()?.takeIf { it.second > 0 }

    private fun show(context: Context, view: View, barId: Int, textId: Int, usage: Pair<Long, Long>?) {
        val text = view.findViewById<TextView>(textId)
        val bar = view.findViewById<ProgressBar>(barId)
        if (usage == null) {
            text.setText(R.string.devicecare_storage_unavailable)
            bar.progress = 0
            return
        }
        val (used, total) = usage
        bar.progress = (used * 100 / total).toInt()
        text.text = context.getString(
            R.string.devicecare_storage_used,
            Formatter.formatShortFileSize(context, used),
            Formatter.formatShortFileSize(context, total),
        )
    }
}
