package unnamed

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.onboarding.v2.screen.OnboardActivity

/**
 * Parts of the setup screen: 0 its view model factory, 1 the controller of the page host, 2 leaving
 * setup for the app, 3 the end of the appearance reveal.
 */
class OnboardActivityLambda(private val activity: OnboardActivity, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> ViewModelProvider.AndroidViewModelFactory(activity.application)
        1 -> (activity.supportFragmentManager.findFragmentById(R.id.setup_nav_host) as NavHostFragment).navController
        2 -> {
            // Setup is marked done first, so the launch below opens the hub and later starts skip setup.
            activity.leavingSetup = true
            activity.viewModel.finishSetup()
            val app = AppHolder.application ?: error("Application runtime is not initialized yet.")
            activity.startActivity(app.launchIntent(activity))
            activity.finish()
        }
        else -> activity.revealPlayed = true
    }
}
