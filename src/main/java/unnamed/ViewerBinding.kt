/*
 * Bundles the photo viewer's views in one object so callers reach each control by field instead of
 * looking it up; the zoom listener, for one, reaches the pager through it.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout

/** The photo viewer's views. */
class ViewerBinding(
    val root: LiquidSceneLayout,
    val backButton: Button,
    val bottomBar: LinearLayout,
    val contextActions: GlassCardLayout,
    val deleteButton: Button,
    val editButton: Button,
    val externalEditButton: Button,
    val favoriteButton: Button,
    val fullPlayerButton: Button,
    val infoButton: Button,
    val pager: ViewPager2,
    val ratingButton: Button,
    val sceneLayout: LiquidSceneLayout,
    val shareButton: Button,
    val slideshowButton: Button,
    val subtitleView: TextView,
    val titleView: TextView,
    val topBar: LinearLayout,
    val topSpacer: Space,
    val videoErrorView: TextView,
    val videoPlayButton: Button,
) {
    /**
     * Exposes root under the plain View type for callers that only need the top of the hierarchy;
     * it returns the same object as root.
     */
    val rootView: View get() = root
}
