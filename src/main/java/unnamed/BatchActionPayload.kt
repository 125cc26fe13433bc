package unnamed

/** Analytics payload of a batch download action. */
class BatchActionPayload(val actionName: String)
