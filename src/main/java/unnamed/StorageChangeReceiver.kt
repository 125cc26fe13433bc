package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.torlelio.superapp.product.filemanager.v2.FileManagerActivity
import kotlinx.coroutines.launch

/** A storage mounted or removed: the file manager lists its storages again and reloads its panes. */
class StorageChangeReceiver(private val activity: FileManagerActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        activity.lifecycleScope.launch {
            activity.fileViewModel().loadStorage()
            activity.fileViewModel().refresh()
        }
    }
}
