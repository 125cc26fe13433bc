/*
 * Holds one of two view sets behind a single root. Each secondary constructor fills only its own
 * lateinit fields, and reading a field that only the other constructor sets throws
 * UninitializedPropertyAccessException.
 */
package unnamed

import android.view.View
import com.torlelio.nextui.component.CheckBox
import com.torlelio.nextui.component.TextView
import androidx.fragment.app.FragmentContainerView

/** Main content of a screen: the settings navigation host, or the clear-browsing-data options. */
class MainBinding private constructor(val root: View) {
    lateinit var navHostMain: FragmentContainerView
    lateinit var cache: CheckBox
    lateinit var note: TextView
    lateinit var cookies: CheckBox
    lateinit var downloads: CheckBox
    lateinit var forms: CheckBox
    lateinit var history: CheckBox
    lateinit var openTabs: CheckBox
    lateinit var searchHistory: CheckBox
    lateinit var siteSettings: CheckBox

    /**
     * The navigation host is also the root view.
     */
    constructor(navHostMain: FragmentContainerView) : this(navHostMain as View) {
        this.navHostMain = navHostMain
    }

    /**
     * Here the root is separate, and every checkbox and the note are set, while navHostMain stays
     * uninitialized.
     */
    constructor(
        cache: CheckBox,
        note: TextView,
        root: View,
        cookies: CheckBox,
        downloads: CheckBox,
        forms: CheckBox,
        history: CheckBox,
        openTabs: CheckBox,
        searchHistory: CheckBox,
        siteSettings: CheckBox,
    ) : this(root) {
        this.cache = cache
        this.note = note
        this.cookies = cookies
        this.downloads = downloads
        this.forms = forms
        this.history = history
        this.openTabs = openTabs
        this.searchHistory = searchHistory
        this.siteSettings = siteSettings
    }
}
