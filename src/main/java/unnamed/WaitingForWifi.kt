/*
 * A model status with no data; its single instance stands for this state.
 */
package unnamed

object WaitingForWifi : ModelStatus
