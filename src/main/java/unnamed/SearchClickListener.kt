package unnamed

import android.view.View
import com.torlelio.superapp.product.mainhub.v2.MainActivity

/** A tap on the hub's search bar opens its search view. */
class SearchClickListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.getSearchView().show()
}
