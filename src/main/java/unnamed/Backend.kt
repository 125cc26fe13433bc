/*
 * Declares three backend choices as enum constants: CPU, GPU and NPU.
 */
package unnamed

enum class Backend { CPU, GPU, NPU }
