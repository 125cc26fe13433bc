/*
 * Provides a fragment whose entire view is an empty FrameLayout built in code from the fragment's
 * context, with no layout resource.
 */
package com.torlelio.superapp.product.quicksearch.shell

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
    ): View = FrameLayout(requireContext())
}
