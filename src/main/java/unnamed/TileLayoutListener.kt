package unnamed

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager

/** Fits the grid's columns to tiles at least [minItemPx] wide (the settings grid's rule, 96 dp there). */
fun TileLayoutListener(minItemPx: Float, layoutManager: GridLayoutManager): View.OnLayoutChangeListener =
    ItemAnimatorListener(layoutManager, minItemPx / 96f)
