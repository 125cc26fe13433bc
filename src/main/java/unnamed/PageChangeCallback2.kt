package unnamed

import androidx.viewpager2.widget.ViewPager2
import com.torlelio.superapp.product.gallery.v2.viewer.PhotoViewerFragment

/** The viewer follows its pager: a new page refreshes it, scrolling pauses the backdrop and the player's page. */
class PageChangeCallback2(private val fragment: PhotoViewerFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) = fragment.refreshCurrentItem()

    override fun onPageScrollStateChanged(state: Int) {
        fragment.updateBackdropPause()
        if (state == ViewPager2.SCROLL_STATE_IDLE) fragment.refreshCurrentItem()
    }
}
