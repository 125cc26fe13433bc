package unnamed

import android.content.Context
import com.torlelio.intelligence.TorlelioIntelligence
import java.io.File
import java.util.Properties
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The models of the intelligence features: installed under files/intelligence/models/<id>/<version>.bin,
 * bundled as assets at the same path, or offered by the catalog file catalog.properties
 * (<id>=<version>:<bytes>) beside them. No model ships with the app, so by default every feature is Idle.
 */
class ModelStore private constructor(private val context: Context) {
    interface Failure

    private val root = File(context.filesDir, DIR)
    private var catalog: Map<String, Pair<String, Long>> = emptyMap()
    private val current = MutableStateFlow<Map<String, ModelStatus>>(emptyMap())

    val statuses: StateFlow<Map<String, ModelStatus>> = current

    /** Reads the catalog, then the models on disk. */
    fun load() {
        val file = File(root, "catalog.properties")
        catalog = if (file.isFile) {
            val properties = Properties().apply { file.inputStream().use(::load) }
            properties.stringPropertyNames().associateWith { id ->
                val value = properties.getProperty(id)
                value.substringBefore(':') to (value.substringAfter(':', "0").toLongOrNull() ?: 0L)
            }
        } else {
            emptyMap()
        }
        refresh()
    }

    /** Looks at the models on disk and in the assets again. */
    fun refresh() {
        current.value = TorlelioIntelligence.FEATURES.associateWith(::statusOf)
    }

    private fun statusOf(id: String): ModelStatus {
        val offered = catalog[id]
        val installed = File(root, id).listFiles { file -> file.name.endsWith(".bin") }?.maxWithOrNull(compareBy(byVersion) { it.name })
        if (installed != null) {
            val version = installed.name.removeSuffix(".bin")
            val update = offered?.takeIf { compareVersions(it.first, version) > 0 }
            return Installed(version, update?.first, update?.second ?: 0L, installed.length(), null)
        }
        val bundled = context.assets.list("$DIR/$id")?.filter { it.endsWith(".bin") }?.maxWithOrNull(byVersion)
        if (bundled != null) return Bundled(bundled.removeSuffix(".bin"))
        if (offered == null) return Idle
        if (context.filesDir.usableSpace < offered.second) return LowStorage(InsufficientStorage)
        return NotDownloaded(offered.first, offered.second)
    }

    /** Orders model files ("1.10.bin") by their version, part by part. */
    private val byVersion = Comparator<String> { a, b -> compareVersions(a.removeSuffix(".bin"), b.removeSuffix(".bin")) }

    private fun compareVersions(a: String, b: String): Int {
        val left = a.split('.')
        val right = b.split('.')
        for (i in 0 until maxOf(left.size, right.size)) {
            val x = left.getOrElse(i) { "0" }
            val y = right.getOrElse(i) { "0" }
            val n = x.toLongOrNull()
            val m = y.toLongOrNull()
            val c = if (n != null && m != null) n.compareTo(m) else x.compareTo(y)
            if (c != 0) return c
        }
        return 0
    }

    companion object {
        const val DIR = "intelligence/models"

        @Volatile private var instance: ModelStore? = null

        fun getInstance(context: Context): ModelStore =
            instance ?: synchronized(this) {
                instance ?: ModelStore(context.applicationContext).also { instance = it }
            }
    }
}
