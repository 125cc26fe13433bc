package com.torlelio.superapp.shared.onboarding.v2.setup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import unnamed.OnboardViewModel

/** A page of first-run setup: it shares the setup screen's state and follows it while its view lives. */
abstract class SetupStepFragment : Fragment() {
    val onboardController: OnboardViewModel by activityViewModels()

    /** Calls [observer] with each setup state while the page's view exists. */
    fun observeState(observer: (OnboardViewModel.State) -> Any?) {
        viewLifecycleOwner.lifecycleScope.launch { onboardController.state.collect { observer(it) } }
    }
}
