package unnamed

/** Deferred step of a screen (posted or delayed); its [Owner] runs the step named by [kind]. */
class ConfettiRunnable(private val owner: Owner, private val kind: Byte = 0) : Runnable {

    fun interface Owner {
        fun onDeferredRun(kind: Int)
    }

    override fun run() {
        owner.onDeferredRun(kind.toInt())
    }
}
