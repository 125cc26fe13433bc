package unnamed

/** Steps of a liquid search presentation: 0 brings it in, 1 makes sure it has settled. */
class PresentationStep(private val presentation: LiquidSearchPresentation, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) presentation.present() else presentation.settle()
    }
}
