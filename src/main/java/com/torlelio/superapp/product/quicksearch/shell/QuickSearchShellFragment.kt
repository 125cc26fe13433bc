/*
 * Fragment that only passes the activity_main_quicksearch layout to BaseFragment's constructor.
 */
package com.torlelio.superapp.product.quicksearch.shell

import com.quanoro.tvsearch.R

import unnamed.BaseFragment

class QuickSearchShellFragment : BaseFragment(R.layout.activity_main_quicksearch)
