package unnamed

/** An autofill session's state: pendingUpdate marks values the page still has to take. */
class AutofillStateFlags {
    var pendingUpdate = false
}
