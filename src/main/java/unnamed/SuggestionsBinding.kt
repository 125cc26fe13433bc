package unnamed

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.nextui.component.Button

/** The search suggestions panel under the search view. */
class SuggestionsBinding(val root: LinearLayout, val clearSearchHistory: Button, val searchSuggestions: RecyclerView)
