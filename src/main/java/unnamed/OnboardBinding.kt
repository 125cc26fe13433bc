package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.torlelio.nextui.component.Button

/**
 * Views of the product home pages that share this binding: the device-care apps header, the sound
 * effects and power pages (eleven views each), and the onboarding welcome, first-run and storage pages (ten).
 * Each page reads its views under its own names.
 */
class OnboardBinding private constructor(private val views: Array<View>) {

    /** The apps header, or the sound effects and power pages (same slots, their own names). */
    constructor(
        root: View,
        adviewLayout: View,
        selectionCount: View,
        selectionHint: View,
        selectAllButton: View,
        selectionBar: View,
        selectionCancel: View,
        uninstallButton: View,
        sheetControls: View,
        sheetSearch: View,
        sheetSort: View,
    ) : this(arrayOf(root, adviewLayout, selectionCount, selectionHint, selectAllButton, selectionBar, selectionCancel, uninstallButton, sheetControls, sheetSearch, sheetSort))

    /** The onboarding welcome page or the storage page (same slots, their own names). */
    constructor(
        root: View,
        second: View,
        third: View,
        fourth: View,
        fifth: View,
        sixth: View,
        seventh: View,
        eighth: View,
        ninth: View,
        tenth: View,
    ) : this(arrayOf(root, second, third, fourth, fifth, sixth, seventh, eighth, ninth, tenth))

    val root: View get() = views[0]

    // Apps header
    val adviewLayout: ViewGroup get() = views[1] as ViewGroup
    val selectionCount: TextView get() = views[2] as TextView
    val selectionHint: TextView get() = views[3] as TextView
    val selectAllButton: View get() = views[4]
    val selectionBar: View get() = views[5]
    val selectionCancel: View get() = views[6]
    val uninstallButton: TextView get() = views[7] as TextView
    val sheetControls: View get() = views[8]
    val sheetSearch: TextView get() = views[9] as TextView
    val sheetSort: View get() = views[10]

    // Sound effects page
    val equalizerSwitch: View get() = views[1]
    val adContainer: View get() = views[2]
    val customizeEffectsButton: View get() = views[3]
    val customizeEqualizerButton: View get() = views[4]
    val customizeSpatialButton: View get() = views[5]
    val effectsGroupSwitch: View get() = views[6]
    val effectsHint: View get() = views[7]
    val equalizerHint: View get() = views[8]
    val profileTabs: View get() = views[9]
    val spatialCardStatus: View get() = views[10]

    // Sound power page (its ad slot is adviewLayout)
    val globalMode: View get() = views[2]
    val globalModePreference: View get() = views[3]
    val lowLatency: View get() = views[4]
    val lowLatencyNote: View get() = views[5]
    val outputText: View get() = views[6]
    val processingText: View get() = views[7]
    val volumeFixedNote: View get() = views[8]
    val volumeSlider: View get() = views[9]
    val volumeValue: View get() = views[10]

    // Onboarding welcome page
    val appIcon: ImageView get() = views[1] as ImageView
    val descriptionText: TextView get() = views[2] as TextView
    val eyebrowText: TextView get() = views[3] as TextView
    val featureCardOne: View get() = views[4]
    val featureCardThree: View get() = views[5]
    val featureCardTwo: View get() = views[6]
    val featureContainer: View get() = views[7]
    val setupContainer: View get() = views[8]
    val titleText: TextView get() = views[9] as TextView

    // First-run screen (legacy onboarding)
    val backButton: Button get() = views[1] as Button
    val nextButton: Button get() = views[2] as Button
    val bottomBar: View get() = views[3]
    val pager: ViewPager2 get() = views[4] as ViewPager2
    val indicatorFour: View get() = views[5]
    val indicatorOne: View get() = views[6]
    val indicatorThree: View get() = views[7]
    val indicatorTwo: View get() = views[8]
    val loadingScreen: FrameLayout get() = views[9] as FrameLayout

    // Storage page
    val adViewLayout: ViewGroup get() = views[1] as ViewGroup
    val clearButton: View get() = views[2]
    val storageReminder: CompoundButton get() = views[9] as CompoundButton
}
