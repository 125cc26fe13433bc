package unnamed

/** Serves a tab's navigator.share() calls; a call with nothing to share is a bad message. */
class WebShareServiceImpl(private val delegate: WebShareDelegate) {
    fun share(params: WebShareParams) {
        if (params.title.isNullOrEmpty() && params.shareText() == null && params.files.isNullOrEmpty()) {
            delegate.terminateRendererDueToBadMessage(BAD_MESSAGE_EMPTY_SHARE)
            return
        }
        delegate.share(params)
    }

    private companion object {
        const val BAD_MESSAGE_EMPTY_SHARE = 1
    }
}
