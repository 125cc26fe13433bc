package unnamed

import androidx.fragment.app.Fragment

/** The screen whose resources (strings) the equalizer's extra actions are built from, made ready on first use. */
class SuggestionsController(private val fragment: Fragment, private val initializer: () -> Unit) {
    private var ready = false

    val owner: Fragment
        get() {
            if (!ready) {
                ready = true
                initializer()
            }
            return fragment
        }
}
