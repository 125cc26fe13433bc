package unnamed

import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.ViewPager2
import com.torlelio.nextui.component.Button

/** The views of the first-run screen. */
class OnboardBinding(
    val root: CoordinatorLayout,
    val backButton: Button,
    val nextButton: Button,
    val bottomBar: View,
    val pager: ViewPager2,
    val indicatorFour: View,
    val indicatorOne: View,
    val indicatorThree: View,
    val indicatorTwo: View,
    val loadingScreen: FrameLayout,
)
