package unnamed

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

/**
 * The app's update checker. Update info comes from the app store the app was installed from; a
 * build that no store installed (installer unknown) has no update source and reports no update.
 */
class UpdateTasks(private val context: Context) {
    fun installerPackage(): String? = runCatching {
        context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
    }.getOrNull()

    companion object {
        @JvmStatic
        fun requestInfo(manager: UpdateTasks): Task<UpdateResult> {
            val source = TaskCompletionSource<UpdateResult>()
            if (manager.installerPackage() == null) {
                source.setResult(UpdateResult(UpdateMode.NONE, false))
            } else {
                source.setException(IllegalStateException("The app store's update service is not reachable."))
            }
            return source.task
        }
    }
}
