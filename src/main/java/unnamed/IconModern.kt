package unnamed

import com.quanoro.tvsearch.R

/** The up arrow. */
object IconModern : NavIconState {
    override val resId = R.drawable.v2_ic_arrow_back
    val instance get() = this

    @JvmStatic val BACK get() = this
}
