/*
 * Collects the onboard view model's state and reacts to each emitted state. Every emission
 * refreshes the back and forward buttons. Only a change of step, tracked in the activity's
 * lastStep, moves the navigation controller, so repeated states do not navigate again. Going to
 * HELLO pops back to its page. Any later step navigates with popUpTo the hello page, so forward
 * pages replace one another above it.
 */
package unnamed

import android.view.View
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.onboarding.v2.screen.OnboardActivity
import com.torlelio.superapp.shared.onboarding.v2.setup.SetupBodyLayout
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Follows the setup state: shows the page of each step (the greetings on the first) and the state of the back and forward buttons. */
class SetupStateCollector(
    private val activity: OnboardActivity,
    private val continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.viewModel.state.collect { state ->
            activity.back.isEnabled = state.canGoBack
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
            activity.back.visibility = if (state.canGoBack) View.VISIBLE else View.INVISIBLE
            activity.forward.isEnabled = state.canGoForward
            if (state.step != activity.lastStep) {
                activity.lastStep = state.step
                activity.currentStep = state.step
                showPage(state.step)
            }
        }
    }

    private fun showPage(step: SetupStep) {
        (activity.binding.root as SetupBodyLayout).showGreeting(step == SetupStep.HELLO)
        val controller = activity.deferredValue.value as NavController
        // Indexed by ordinal, so pages must follow SetupStep's order: GLASS, ordinal 3, maps to
        // setup_glass.
        val destination = pages[step.ordinal]
        if (controller.currentDestination?.id == destination) return
        if (step == SetupStep.HELLO) {
            controller.popBackStack(R.id.setup_hello, false)
        } else {
            controller.navigate(destination, null, NavOptions.Builder().setPopUpTo(R.id.setup_hello, false).build())
        }
    }

    private companion object {
        val pages = intArrayOf(
            R.id.setup_hello, R.id.setup_agreements, R.id.setup_appearance,
            R.id.setup_glass, R.id.setup_benefits, R.id.setup_welcome,
        )
    }
}
