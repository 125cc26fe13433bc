/*
 * A model status that carries one model store failure value.
 */
package unnamed

data class LowStorage(val errorType: ModelStore.Failure) : ModelStatus
