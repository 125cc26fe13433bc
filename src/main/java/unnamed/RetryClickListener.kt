package unnamed

import android.view.View
import com.torlelio.superapp.shared.onboarding.v2.setup.SetupStepFragment

/** Loads the agreements again after they could not be shown. */
class RetryClickListener(private val page: SetupStepFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) = page.onboardController.loadAgreements()
}
