package unnamed

/** File extensions of the archives the file manager recognises. */
object ArchiveFormats {
    @JvmField
    val extensions = setOf("zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "xz", "tar.gz")
}
