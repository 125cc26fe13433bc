package unnamed;

import com.quanoro.tvsearch.R;

public final class StyleableAttrs {
   /** orientation, fillViewport, and whether columns with an id may be split into items. */
   public static final int[] LAZY_CONTENT_VIEW = {android.R.attr.orientation, android.R.attr.fillViewport, R.attr.nextUiMergeColumnsWithId};

   private StyleableAttrs() {
   }
}
