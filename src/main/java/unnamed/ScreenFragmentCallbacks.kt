package unnamed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.torlelio.superapp.shared.navigation.activity.BaseActivity

/**
 * Fragment callbacks of a screen: kind 0 gives each fragment view the screen's design, kind 1
 * refreshes the screen's menu as fragments come and go.
 */
class ScreenFragmentCallbacks(private val activity: BaseActivity, private val kind: Int) :
    FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
        if (kind == 0) DesignModeHolder.applyDesignMode(v, activity.designMode)
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        if (kind == 1) activity.invalidateOptionsMenu()
    }
}
