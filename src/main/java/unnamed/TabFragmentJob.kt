package unnamed

import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** Turns typed text into the address to load (the text as an address, or a search for it). */
class TabFragmentJob(
    private val fragment: BrowserTabFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : suspend (String) -> String {
    override suspend fun invoke(text: String): String = AddressBarController.resolve(fragment.requireContext(), text)
}
