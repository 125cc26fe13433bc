package unnamed

import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/** Engines by the view they show in (an engine that is itself a view needs no entry), and by role ("MAIN_BROWSER"). */
object EngineRegistry {
    private val byView = WeakHashMap<View, WeakReference<EngineSurface>>()
    private val byRole = HashMap<String, EngineSurface>()

    @JvmStatic
    fun attach(engine: EngineSurface) {
        byView[engine.asView()] = WeakReference(engine)
    }

    @JvmStatic
    fun forContainer(container: ViewGroup): EngineSurface? =
        (0 until container.childCount).map { container.getChildAt(it) }.firstNotNullOfOrNull { it as? EngineSurface ?: byView[it]?.get() }

    @JvmStatic
    fun register(role: String, engine: EngineSurface) {
        attach(engine)
        byRole[role] = engine
    }

    @JvmStatic
    fun unregister(role: String) {
        byRole.remove(role)
    }

    @JvmStatic
    fun get(role: String): EngineSurface? = byRole[role]
}
