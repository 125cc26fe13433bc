/*
 * Shows the onboarding agreements page from the setup state. The page calls invoke with each
 * OnboardViewModel.State, and every call sets all the page's views again from that state. The
 * linked agreement text is built from the page's string resources on the first call that finds the
 * text empty.
 */
package unnamed

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.onboarding.v2.setup.SetupStepFragment

/**
 * Shows the agreements page's state: the agreements (with links to read them) once they are there,
 * or the loading indicator, or the unavailable text with its retry button; the tick and the chosen
 * telemetry option follow the setup state.
 */
class AgreementsStateObserver(
    private val eulaCheck: AgreementCheckBox,
    private val telemetryRadios: List<Pair<String, AgreementCheckBox>>?,
    private val stripState: BlurState,
    private val loading: View,
    private val unavailableText: View,
    private val retryButton: View,
    private val eulaRow: View,
    private val eulaText: TextView,
    private val page: SetupStepFragment,
) : (OnboardViewModel.State) -> Unit {
    override fun invoke(state: OnboardViewModel.State) {
        val agreements = state.agreements
        // LOADING, UNAVAILABLE and READY each show their own views and hide the others, so a state
        // change never leaves two panels visible.
        loading.visibility = if (agreements == OnboardViewModel.Agreements.LOADING) View.VISIBLE else View.GONE
        val unavailable = agreements == OnboardViewModel.Agreements.UNAVAILABLE
        unavailableText.visibility = if (unavailable) View.VISIBLE else View.GONE
        retryButton.visibility = if (unavailable) View.VISIBLE else View.GONE
        eulaRow.visibility = if (agreements == OnboardViewModel.Agreements.READY) View.VISIBLE else View.GONE
        // Building the text only while it is empty keeps the spans from being rebuilt on every
        // state. This needs the page attached, because requireContext throws otherwise.
        if (eulaText.text.isNullOrEmpty()) eulaText.text = linkedText()
        // Setting isChecked from code does not go through performClick, so onCheckedByUser does
        // not fire here and user callbacks do not loop back.
        eulaCheck.isChecked = state.agreementsAccepted
        // A null list means the page has no telemetry choice. If no mode equals
        // state.telemetryMode, every radio ends up unchecked.
        telemetryRadios?.forEach { (mode, radio) -> radio.isChecked = mode == state.telemetryMode }
    }

    private fun linkedText(): CharSequence {
        val context = page.requireContext()
        val privacy = context.getString(R.string.privacy_policy_btn)
        val terms = context.getString(R.string.terms_of_use_btn)
        val text = SpannableStringBuilder(context.getString(R.string.setup_agreements_accept, privacy, terms))
        // Only the first occurrence of each label gets a link. If a translation lacks the label,
        // indexOf gives -1 and that part stays plain. For example, a label of length 14 found at
        // 11 is linked over 11 to 25.
        for ((label, url) in listOf(privacy to R.string.setup_privacy_url, terms to R.string.setup_terms_url)) {
            val start = text.indexOf(label)
            if (start >= 0) text.setSpan(URLSpan(context.getString(url)), start, start + label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }
}
