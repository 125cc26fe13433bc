package unnamed

import android.view.View

/** The welcome page follows the setup state: its finish button works only on the last step. */
class SetupViewCallback(private val binding: SetupWelcomeBinding, private val kind: Int) : (OnboardViewModel.State) -> Unit {
    override fun invoke(state: OnboardViewModel.State) {
        val onLastStep = state.step == SetupStep.WELCOME
        binding.finish.isEnabled = onLastStep
        if (onLastStep && binding.finish.isAttachedToWindow && !binding.finish.isInTouchMode) binding.finish.requestFocus()
        binding.success.visibility = if (onLastStep) View.VISIBLE else View.INVISIBLE
    }
}
