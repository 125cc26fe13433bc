package unnamed

import android.view.View
import com.torlelio.superapp.shared.onboarding.v2.screen.OnboardActivity

/** The setup screen's back (0) and forward (1) buttons; forward on the last page leaves setup. */
class SetupButtonClickListener(private val activity: OnboardActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) {
            activity.backHandler.handleOnBackPressed()
        } else if (!activity.viewModel.next() && activity.viewModel.state.value.step == SetupStep.WELCOME) {
            activity.pendingAction.run()
        }
    }
}
