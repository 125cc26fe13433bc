package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Views of the screens that share this binding, each read under its own names: the file manager
 * home (five views), the burn-in home and setup welcome pages (five views and a code), the tab
 * list (four and a code), the browser host (nine and a code) and the game-booster metrics sheet.
 */
class SetupWelcomeBinding private constructor(private val views: List<View>) {

    /** File manager home: root, ad slot, categories, storage list, tools list. */
    constructor(root: View, adContainer: View, rvCategories: View, rvStorage: View, zzTools: View) :
        this(listOf(root, adContainer, rvCategories, rvStorage, zzTools))

    /** Burn-in home (root, ad slot, three tool buttons) or setup welcome (root, finish, success, column, stage). */
    constructor(root: View, second: View, third: View, fourth: View, fifth: View, @Suppress("UNUSED_PARAMETER") kind: Byte) :
        this(listOf(root, second, third, fourth, fifth))

    /** Tab list: root, new-tab button, bottom buttons (both may be missing from the layout), tab list. */
    constructor(root: View, fab: View?, bottomButtons: View?, recyclerView: View, @Suppress("UNUSED_PARAMETER") kind: Byte) :
        this(listOf(root, recyclerView)) {
        this.fab = fab
        this.bottomButtons = bottomButtons
    }

    /** Browser host: root, new-tab action, lock layout, unlock button, fragment container, divider, tabs, strip, pager. */
    constructor(
        root: View, actionNewTab: View, nodeLayout: View, biometricLoginButton: View, fragmentContainer: View,
        newTabDivider: View, tabRecycler: View, stripContainer: View, banner: View, @Suppress("UNUSED_PARAMETER") kind: Byte,
    ) : this(listOf(root, actionNewTab, nodeLayout, biometricLoginButton, fragmentContainer, newTabDivider, tabRecycler, stripContainer, banner))

    /** Game-booster metrics sheet. */
    constructor(
        section: View, bgBlack: View, bgBlue: View, bgGray: View, bgPurple: View, bgWhite: View,
        colorCyan: View, colorGreen: View, colorOrange: View, colorWhite: View, colorYellow: View,
        metricOrder: View, boldSwitch: View, bottomSwitch: View, compactSwitch: View, cornerSlider: View,
        edgeLeftSwitch: View, intervalSlider: View, opacitySlider: View, sizeSlider: View, verticalSlider: View,
        verticalLayoutSwitch: View, cpuSwitch: View, fpsSwitch: View, gpuSwitch: View, latencySwitch: View, ramSwitch: View,
    ) : this(
        listOf(
            section, bgBlack, bgBlue, bgGray, bgPurple, bgWhite, colorCyan, colorGreen, colorOrange, colorWhite,
            colorYellow, metricOrder, boldSwitch, bottomSwitch, compactSwitch, cornerSlider, edgeLeftSwitch,
            intervalSlider, opacitySlider, sizeSlider, verticalSlider, verticalLayoutSwitch, cpuSwitch, fpsSwitch,
            gpuSwitch, latencySwitch, ramSwitch,
        )
    )

    val root: View get() = views[0]

    // File manager home
    val adContainer: ViewGroup get() = views[1] as ViewGroup
    val rvCategories: RecyclerView get() = views[2] as RecyclerView
    val rvStorage: RecyclerView get() = views[3] as RecyclerView
    val zzTools: RecyclerView get() = views[4] as RecyclerView

    // Burn-in home
    val adviewLayout: View get() = views[1]
    val burnFix: View get() = views[2]
    val ghostFix: View get() = views[3]
    val viewDeadPixels: View get() = views[4]

    // Setup welcome
    val finish: View get() = views[1]
    val success: View get() = views[2]
    val column: View get() = views[3]
    val stage: View get() = views[4]

    // Tab list
    var fab: View? = null
        private set
    var bottomButtons: View? = null
        private set
    val recyclerView: View get() = views[1]

    // Browser host
    val actionNewTab: View get() = views[1]
    val nodeLayout: View get() = views[2]
    val biometricLoginButton: View get() = views[3]
    val fragmentContainer: View get() = views[4]
    val newTabDivider: View get() = views[5]
    val tabRecycler: View get() = views[6]
    val stripContainer: View get() = views[7]
    val banner: View get() = views[8]

    // Game-booster metrics sheet
    val bgBlack: View get() = views[1]
    val bgBlue: View get() = views[2]
    val bgGray: View get() = views[3]
    val bgPurple: View get() = views[4]
    val bgWhite: View get() = views[5]
    val colorCyan: View get() = views[6]
    val colorGreen: View get() = views[7]
    val colorOrange: View get() = views[8]
    val colorWhite: View get() = views[9]
    val colorYellow: View get() = views[10]
    val metricOrder: View get() = views[11]
    val boldSwitch: View get() = views[12]
    val bottomSwitch: View get() = views[13]
    val compactSwitch: View get() = views[14]
    val cornerSlider: View get() = views[15]
    val edgeLeftSwitch: View get() = views[16]
    val intervalSlider: View get() = views[17]
    val opacitySlider: View get() = views[18]
    val sizeSlider: View get() = views[19]
    val verticalSlider: View get() = views[20]
    val verticalLayoutSwitch: View get() = views[21]
    val cpuSwitch: View get() = views[22]
    val fpsSwitch: View get() = views[23]
    val gpuSwitch: View get() = views[24]
    val latencySwitch: View get() = views[25]
    val ramSwitch: View get() = views[26]
}
