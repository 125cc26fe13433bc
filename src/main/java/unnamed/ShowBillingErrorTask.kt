package unnamed

/** Shows a billing error on the UI thread. */
class ShowBillingErrorTask(
    private val presenter: BillingErrorPresenter,
    @Suppress("unused") private val code: Int,
    private val retry: () -> Unit,
    private val message: String,
    private val restore: () -> Unit,
    @Suppress("unused") private val kind: Byte,
) : Runnable {
    override fun run() = presenter.showError(message, retry, restore)
}
