package unnamed

import android.widget.FrameLayout
import com.torlelio.nextui.glass.renderer.SheetShapeLayout
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.shared.ui.v2.sheet.GlassCircleButton

/** The views of v2_sheet_dpad_quick_search. */
class QuickSearchBinding(
    val rootView: SheetShapeLayout,
    val sheetCloseButton: GlassCircleButton,
    val sheetRoot: SheetShapeLayout,
    val sheetScroll: LazyContentView,
    val sheetTop: FrameLayout,
)
