package unnamed

import android.os.Build
import java.io.File

/** Picks the ABI the engine's native runtime runs on, from the app's native library directory. */
object AbiResolver {
    // The installer names the directory after the instruction set ("arm64", "x86_64", ...).
    private val abiByDirectory = mapOf(
        "arm64" to "arm64-v8a",
        "arm" to "armeabi-v7a",
        "x86_64" to "x86_64",
        "x86" to "x86",
    )

    /**
     * The ABI of [nativeDirectory] when its name tells one; otherwise the device's first ABI the
     * engine is built for. Null when none fits.
     */
    fun supportedAbi(nativeDirectory: String?): String? {
        val fromDirectory = nativeDirectory?.let { abiByDirectory[File(it).name] ?: File(it).name.takeIf { name -> name in abiByDirectory.values } }
        if (fromDirectory != null) return fromDirectory
        return Build.SUPPORTED_ABIS.firstOrNull { it in abiByDirectory.values }
    }

    /** The directory and the files in it, for an error report. */
    fun describe(nativeDirectory: String?): String {
        val files = nativeDirectory?.let { File(it).list()?.sorted() }
        return "$nativeDirectory ${files ?: "(unreadable)"}; device ABIs ${Build.SUPPORTED_ABIS.joinToString()}"
    }
}
