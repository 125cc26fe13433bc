package unnamed

import androidx.fragment.app.Fragment

/** The activity's view model store (0) or creation extras (1), for view models a fragment shares with its activity. */
class ViewModelSourceProvider(private val fragment: Fragment, private val kind: Int) : () -> Any {
    override fun invoke(): Any =
        if (kind == 0) fragment.requireActivity().viewModelStore else fragment.requireActivity().defaultViewModelCreationExtras
}
