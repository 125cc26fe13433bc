package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** A browser tab's state: which tab it shows, its page, load progress and what to load next. */
class BrowserTabViewModel : ViewModel() {
    val tabId = MutableLiveData<String?>()
    val isPrivateMode = MutableLiveData(false)
    val tabCount = MutableLiveData(0)
    val url = MutableLiveData<String?>()
    val title = MutableLiveData<String?>()
    val progress = MutableLiveData(0)

    /** The next address to load; taken (set back to null) by the page observer. */
    val loadRequest = MutableLiveData<String?>()
    val engineSettings = EngineSettings()

    class EngineSettings {
        /** The Chromium engine when the settings pick it, else the system WebView. */
        fun preferChromium(): Any = AppPreferences.getString("browser_engine", "webview") == "chromium"
    }

    fun bindTab(id: String?) {
        tabId.value = id
        isPrivateMode.value = id != null && TabRepository.lookup(id, true) != null
        refresh()
    }

    fun loadUrl(address: String) {
        loadRequest.value = address
    }

    fun updateProgress(value: Int) {
        progress.value = value
    }

    /** Recounts the open tabs of this tab's kind. */
    fun refresh() {
        tabCount.value = TabRepository.getTabs(isPrivateMode.value == true).size
    }
}
