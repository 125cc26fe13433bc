package unnamed

/** A screen action run once, called either as a Runnable or as a function. */
interface UiAction : Runnable {
    operator fun invoke() = run()
}
