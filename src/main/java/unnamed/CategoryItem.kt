package unnamed

import android.os.Environment
import com.quanoro.tvsearch.R

/**
 * The file manager's places: its two screens (home, storage; by their menu ids) and the file
 * categories (by [key], the extensions they collect or the folder they stand for).
 */
enum class CategoryItem(
    val menuId: Int,
    val key: String?,
    val navigationItemId: ItemId?,
    val label: Int,
    val icon: Int,
    val extensions: List<String> = emptyList(),
    val specialPath: String? = null,
) {
    HOME(R.id.fileManagerHomeFragment, null, ItemId.HOME, R.string.filemanager_nav_home, R.drawable.files_ic_home),
    STORAGE(R.id.storageFragment, null, null, R.string.filemanager_nav_storage, R.drawable.files_ic_folder),
    IMAGES(0, "images", null, R.string.filemanager_category_images, R.drawable.files_ic_image,
        listOf("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic")),
    VIDEOS(0, "videos", null, R.string.filemanager_category_videos, R.drawable.files_ic_video,
        listOf("mp4", "mkv", "webm", "avi", "mov", "3gp")),
    AUDIO(0, "audio", null, R.string.filemanager_category_audio, R.drawable.files_ic_audio,
        listOf("mp3", "wav", "ogg", "flac", "m4a", "aac", "opus")),
    DOCUMENTS(0, "documents", null, R.string.filemanager_category_documents, R.drawable.files_ic_document,
        listOf("pdf", "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "odt", "csv", "epub")),
    ARCHIVES(0, "archives", null, R.string.filemanager_category_archives, R.drawable.files_ic_archive,
        ArchiveFormats.extensions.toList()),
    APKS(0, "apks", null, R.string.filemanager_category_apks, R.drawable.files_ic_apk, listOf("apk")),
    DOWNLOADS(0, "downloads", null, R.string.filemanager_category_downloads, R.drawable.files_ic_folder,
        specialPath = Environment.DIRECTORY_DOWNLOADS);

    /** The category as the storage list shows it. */
    fun source(): SessionSource = SessionSource(key ?: name, label, icon, extensions, specialPath)
}
