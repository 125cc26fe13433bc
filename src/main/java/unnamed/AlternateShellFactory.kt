package unnamed

import android.view.LayoutInflater

/** Builds shells in the MODERN look. */
object AlternateShellFactory {
    @JvmStatic
    fun create(inflater: LayoutInflater, config: ShellConfig): AppShell = AppShell(inflater, config, UiMode.MODERN)
}
