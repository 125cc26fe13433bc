package unnamed

/** Records whether the browser is in picture-in-picture, for crash reports. */
class CrashReportTask(private val core: CrashReporter.Core, private val value: String, @Suppress("UNUSED_PARAMETER") flags: Int) : Runnable {
    override fun run() = core.setKey("picture_in_picture", value)
}
