package unnamed

/** Update info for a screen: kind 1 (resume) offers a finished download, kind 2 (download) prompts. */
class UpdateInfoHandler(private val controller: UpdateAction, private val kind: Int) : (UpdateResult) -> Unit {
    override fun invoke(result: UpdateResult) {
        when {
            result.mode == UpdateMode.COMPLETE -> controller.complete()
            kind == 2 && result.mode != UpdateMode.NONE -> controller.prompt()
        }
    }
}
