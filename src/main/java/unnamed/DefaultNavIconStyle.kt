/*
 * A NavIconState object that holds a single fixed drawable resource id.
 */
package unnamed

import com.quanoro.tvsearch.R

/** The up arrow. */
object DefaultNavIconStyle : NavIconState {
    override val resId = R.drawable.v2_ic_arrow_back
}
