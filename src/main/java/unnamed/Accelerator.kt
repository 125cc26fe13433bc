package unnamed

/**
 * Names four processing units as plain constants with no fields.
 */
enum class Accelerator { CPU, LEGACY_CPU, GPU, NPU }
