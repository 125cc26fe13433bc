/*
 * A fragment lifecycle callback on the onboarding activity that hides the loading indicator when a
 * page fragment resumes.
 */
package unnamed

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import com.torlelio.superapp.shared.onboarding.v2.screen.OnboardActivity

/** Hides the setup loading indicator once a page is shown. */
class SetupFragmentCallbacks(private val activity: OnboardActivity, private val kind: Int) : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        // The navigation host resumes too, but it is a container rather than a page, so only a
        // page's resume hides the indicator.
        if (f is NavHostFragment) return
        activity.binding.loading.visibility = View.GONE
    }
}
