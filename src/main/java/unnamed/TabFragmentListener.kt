package unnamed

import android.speech.RecognizerIntent
import android.view.View
import android.webkit.WebChromeClient
import androidx.activity.result.ActivityResult
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** 0: a result from the result bus (the spoken search is searched); 1: the page's video going full screen or back. */
class TabFragmentListener(private val fragment: BrowserTabFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (kind == 0) {
            val text = (value as? ActivityResult)?.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
            if (!text.isNullOrBlank()) fragment.enqueueUrlRequest(text)
            return
        }
        val video = value as? Pair<*, *>
        if (video == null) fragment.fullscreenVideo?.exit()
        else fragment.fullscreenVideo?.enter(video.first as View, video.second as WebChromeClient.CustomViewCallback?)
    }
}
