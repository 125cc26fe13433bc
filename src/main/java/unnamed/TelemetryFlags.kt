package unnamed

/** Whether first-run setup offers the choice of how much usage data is sent. */
object TelemetryFlags {
    @JvmField val showChoice = FlagReader.Flag("setup_telemetry_choice", true)
}
