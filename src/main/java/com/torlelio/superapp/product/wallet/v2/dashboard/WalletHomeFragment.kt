/*
 * Fragment whose view is the v2_fragment_wallet_home layout, inflated without attaching it to the
 * container. A null inflate result throws NullPointerException, and a root that is not a
 * CoordinatorLayout fails the cast. The view lifecycle overrides only call the base class.
 */
package com.torlelio.superapp.product.wallet.v2.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.quanoro.tvsearch.R
import unnamed.BaseFragment

class WalletHomeFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.v2_fragment_wallet_home, container, false)
            ?: throw NullPointerException("rootView")
        return root as CoordinatorLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
