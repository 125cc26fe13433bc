package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlelio.nextui.scroll.LazyContentView;

/** Lays the items of a LazyContentView out in a line; with fillViewport a lone item fills the height. */
public final class LazyLayoutManager extends LinearLayoutManager {
   private final LazyContentView owner;

   public LazyLayoutManager(LazyContentView owner) {
      super(owner.getContext(), owner.isHorizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false);
      this.owner = owner;
   }

   @Override
   public RecyclerView.LayoutParams generateDefaultLayoutParams() {
      return new ItemLayoutParams(this.owner.isHorizontal ? -2 : -1, this.owner.isHorizontal ? -1 : -2);
   }

   @Override
   public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
      super.measureChildWithMargins(child, widthUsed, heightUsed);
      int space = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
      if (this.owner.fillViewport && !this.owner.isHorizontal && child instanceof ContentItemView && ((ContentItemView) child).isOnlyView()
            && child.getMeasuredHeight() < space) {
         child.measure(View.MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
               View.MeasureSpec.makeMeasureSpec(space, View.MeasureSpec.EXACTLY));
      }
   }

   /** Until the content is built the children are not items yet, so there is no position to keep. */
   @Override
   public android.os.Parcelable onSaveInstanceState() {
      return this.owner.contentBuilt ? super.onSaveInstanceState() : null;
   }
}
