package unnamed

import com.quanoro.tvsearch.R

/** The order id row, which can be copied. */
class OrderRow(override val value: String) : DetailItem {
    override fun labelRes(): Int = R.string.subscription_order_id
}
