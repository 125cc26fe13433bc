package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

/** Tab state shared by the browser activity and its tab list: the id of the selected tab. */
class CustomTabsViewModel : ViewModel() {
    val tabsFilter = MutableLiveData<String?>()

    fun select(tabId: String?) {
        tabsFilter.value = tabId
    }

    companion object {
        @JvmField
        val Factory: ViewModelProvider.Factory = viewModelFactory { initializer { CustomTabsViewModel() } }
    }
}
