package unnamed

import com.torlelio.os.governor.resource.ResourceSignal

/** What TorlelioOs.configure may wire; every side effect is off unless asked for. */
data class OsAccess(
    val processSignals: Boolean = false,
    val automaticIssueDialogs: Boolean = false,
    val healthPulse: Boolean = false,
    val healthPulseDeadlineMs: Long? = null,
    val features: Features? = null,
    val issueDialogPresenter: IssueDialogPresenter? = null,
) {
    fun interface Features {
        fun isEnabled(feature: OsFeature): Boolean
    }

    fun interface IssueDialogPresenter {
        fun show(signal: ResourceSignal)
    }
}
