/*
 * Supplies an overlay fragment for quick search whose view is an empty FrameLayout built in code
 * rather than inflated from a layout.
 */
package com.torlelio.superapp.product.quicksearch.v2.shell

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import unnamed.BaseFragment

class QuickSearchOverlayFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // A new, childless frame is returned on each call, so the inflater and saved state go
        // unused.
        return FrameLayout(requireContext())
    }
}
