package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.torlelio.superapp.product.filemanager.model.FileModel

/** The chooser that opens a file in another app, with read access to its URI. */
object OpenFileIntents {
    @JvmStatic
    fun create(context: Context, uri: Uri, mimeType: String, file: FileModel): Intent =
        Intent.createChooser(
            Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
            file.name,
        )
}
