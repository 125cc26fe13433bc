package unnamed

import androidx.recyclerview.widget.DiffUtil
import com.torlelio.superapp.product.filemanager.model.FileModel

/** Rows of files are the same file by path, and unchanged when all their fields are. */
class SearchResultDiff : DiffUtil.ItemCallback<FileModel>() {
    override fun areItemsTheSame(oldItem: FileModel, newItem: FileModel) = oldItem.path == newItem.path

    override fun areContentsTheSame(oldItem: FileModel, newItem: FileModel) = oldItem == newItem
}
