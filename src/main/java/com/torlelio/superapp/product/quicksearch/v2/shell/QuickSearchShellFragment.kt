/*
 * A fragment that inflates the quick search main layout through its BaseFragment constructor.
 */
package com.torlelio.superapp.product.quicksearch.v2.shell

import unnamed.BaseFragment

class QuickSearchShellFragment :
    BaseFragment(com.quanoro.tvsearch.R.layout.v2_activity_main_quicksearch)
