package unnamed

/** A request to acknowledge a completed purchase, by its token. */
class AcknowledgeRequest {
    var purchaseToken: String? = null
}
