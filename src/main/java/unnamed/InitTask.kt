package unnamed

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.privacy.parental.ParentalControlActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Start-up of the parental control screen: its shell and content, then (with the premium feature)
 * the PIN, created on first use and asked for afterwards, before the switch and blocked sites show.
 */
class InitTask(
    private val activity: ParentalControlActivity,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val shell = activity.inflateScreen(ParentalControlActivity.toolbarConfig)
        activity.pinController = shell
        val content = activity.layoutInflater.inflate(R.layout.qssettings_parental_control, shell.contentContainer(), false)
        shell.contentContainer().addView(content)
        activity.contentBinding = ScreenState(content)
        shell.attachTo(activity)
        val toolbar = ToolbarState(activity.getString(R.string.parental_control_title), navigationIcon = IconModern)
        activity.pinState = toolbar
        shell.setToolbar(toolbar)

        // Without the premium feature only its notice shows.
        if (!FeatureFlags3.instance.features.isEnabled(CustomizationSource.PARENTAL_CONTROL)) {
            content.findViewById<View>(R.id.parental_premium_notice).visibility = View.VISIBLE
            return
        }
        activity.lockEnabled = PrivacyStore.hasPin()
        if (activity.lockEnabled) askPin() else createPin()
    }

    private fun pinDialog(title: Int, onPin: (String) -> Unit) {
        val field = AppHolder.createPinInput(activity)
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(AppHolder.wrapDialogContent(activity, field))
            .setNegativeButton(R.string.download_dialog_cancel) { _, _ -> activity.finish() }
            .setPositiveButton(R.string.parental_control_ok) { _, _ -> onPin(field.text.toString()) }
            .setCancelable(false)
            .show()
    }

    private fun askPin() = pinDialog(R.string.parental_control_enter_pin) { pin ->
        if (PrivacyStore.isPinCorrect(pin)) {
            showControls()
        } else {
            Toast.makeText(activity, R.string.parental_control_error, Toast.LENGTH_LONG).show()
            activity.finish()
        }
    }

    /** A new PIN of at least 4 digits; until it is saved the change is pending. */
    private fun createPin() {
        activity.pinChangePending = true
        pinDialog(R.string.parental_control_create_pin) { pin ->
            if (pin.length < 4) {
                Toast.makeText(activity, R.string.parental_control_pin_short, Toast.LENGTH_LONG).show()
                createPin()
                return@pinDialog
            }
            PrivacyStore.setPin(pin)
            activity.pinChangePending = false
            if (!activity.lockEnabled) PrivacyStore.setParentalControlOn(true)
            activity.lockEnabled = true
            showControls()
        }
    }

    private fun showControls() {
        val root = activity.contentBinding?.root ?: return
        root.findViewById<View>(R.id.parental_controls).visibility = View.VISIBLE
        root.findViewById<CompoundButton>(R.id.parental_switch).apply {
            isChecked = PrivacyStore.isParentalControlOn()
            setOnCheckedChangeListener { _, on -> PrivacyStore.setParentalControlOn(on) }
        }
        root.findViewById<View>(R.id.parental_change_pin).setOnClickListener { createPin() }
        val input = root.findViewById<EditText>(R.id.parental_site_input)
        root.findViewById<View>(R.id.parental_site_add).setOnClickListener {
            if (PrivacyStore.addBlockedSite(input.text.toString())) input.text = null
            showSites(root)
        }
        showSites(root)
    }

    /** One row per blocked site; choosing a row unblocks it. */
    private fun showSites(root: View) {
        val list = root.findViewById<LinearLayout>(R.id.parental_site_list)
        list.removeAllViews()
        val sites = PrivacyStore.blockedSites()
        if (sites.isEmpty()) {
            list.addView(TextView(activity).apply { setText(R.string.parental_control_no_sites) })
        }
        for (host in sites) {
            list.addView(TextView(activity).apply {
                text = host
                contentDescription = activity.getString(R.string.parental_control_unblock, host)
                isFocusable = true
                val pad = (12 * resources.displayMetrics.density).toInt()
                setPadding(0, pad, 0, pad)
                setOnClickListener {
                    PrivacyStore.removeBlockedSite(host)
                    showSites(root)
                }
            })
        }
    }
}
