package unnamed

import android.view.LayoutInflater
import com.torlelio.superapp.shared.navigation.activity.BaseActivity

/** Builds screen shells. */
object ShellFactory {
    /** A shell in the look of [config] (its uiMode, else the screen's). */
    @JvmStatic
    fun create(inflater: LayoutInflater, config: ShellConfig): AppShell {
        val mode = config.uiMode ?: (inflater.context as? BaseActivity)?.resolveRenderMode() ?: UiMode.LEGACY
        return AppShell(inflater, config, mode)
    }

    @JvmStatic
    fun inflate(inflater: LayoutInflater, config: ShellConfig): AppShell = create(inflater, config)
}
