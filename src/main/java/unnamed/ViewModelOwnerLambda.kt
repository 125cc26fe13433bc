package unnamed

import androidx.activity.ComponentActivity

/** What a view model lookup of [activity] needs: 0 its store owner, 1 its default creation extras. */
class ViewModelOwnerLambda(private val activity: ComponentActivity, private val kind: Int) : () -> Any {
    override fun invoke(): Any = if (kind == 0) activity else activity.defaultViewModelCreationExtras
}
