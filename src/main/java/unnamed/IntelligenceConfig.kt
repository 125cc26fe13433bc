package unnamed

data class IntelligenceConfig(
    val acceleratorPolicy: AcceleratorPolicy = AcceleratorPolicy(),
    val plan: ServicePlan = ServicePlan.FREE,
    val quota: QuotaPolicy = QuotaPolicy(),
    val executionPolicy: ExecutionMode? = null,
    val channel: BuildChannel = BuildChannel.RELEASE,
) {
    /** The accelerators the platform may use. */
    data class AcceleratorPolicy(
        val cpu: Boolean = true,
        val legacyCpu: Boolean = true,
        val gpu: Boolean = true,
        val npu: Boolean = true,
    ) {
        operator fun contains(accelerator: Accelerator): Boolean = when (accelerator) {
            Accelerator.CPU -> cpu
            Accelerator.LEGACY_CPU -> legacyCpu
            Accelerator.GPU -> gpu
            Accelerator.NPU -> npu
        }
    }
}
