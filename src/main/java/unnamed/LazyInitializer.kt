package unnamed

import android.app.Activity

/** Makes a screen's lazily built helper; kind 1: the store catalogue the manage screen loads from. */
class LazyInitializer(@Suppress("unused") private val activity: Activity, @Suppress("unused") private val kind: Byte) : () -> BillingCatalog {
    override fun invoke(): BillingCatalog = BillingCatalog()
}
