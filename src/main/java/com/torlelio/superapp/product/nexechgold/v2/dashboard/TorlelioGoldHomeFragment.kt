/*
 * Inflates the home layout and returns it only if it contains the content container. If that
 * container is missing, it logs the ID and returns no view. The fragment keeps no binding, so
 * onDestroyView only sets the destroyed flag, and onViewCreated adds nothing beyond the base
 * class.
 */
package com.torlelio.superapp.product.nexechgold.v2.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.scroll.LazyContentView
import unnamed.BaseFragment
import unnamed.Logger
import unnamed.ViewLookup

/**
 * Landing dashboard fragment.
 */
class TorlelioGoldHomeFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.v2_fragment_nexechgold_home, container, false)
        if ((ViewLookup.findChildView(view, R.id.content) as LinearLayout?) != null) {
            // The content container is only checked for presence and never used; the root itself
            // must be a LazyContentView or the cast throws.
            val lazyContentView = view as LazyContentView
            return lazyContentView
        }
        Logger.error("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.content)))
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewDestroyed = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
