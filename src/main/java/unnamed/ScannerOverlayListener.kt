package unnamed

/** Taps on the code that the lens overlay outlines open it. */
class ScannerOverlayListener(private val viewModel: ScannerViewModel) {
    fun onResultTapped() = viewModel.requestOpenResult()
}
