package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.torlelio.nextui.scroll.LazyContentView;

import java.util.List;

/**
 * One item of a LazyContentView: a frame around a piece of the original content. An item of a
 * split column clips to the column's margins, may carry the column's end margin and padding, and
 * collapses when its view or any group it came from is gone.
 */
public final class ContentItemView extends FrameLayout {
   public final LazyContentView owner;
   private final boolean whole;
   private final boolean onlyView;
   private ColumnClip columnClip;
   private int endMargin;
   private int endPadding;
   private boolean endTrimmed;
   @SuppressWarnings("unchecked")
   private List<GroupSpacing> groups = (List<GroupSpacing>) EmptyList.INSTANCE;

   public ContentItemView(Context context, LazyContentView owner, boolean whole, boolean onlyView) {
      super(context);
      this.owner = owner;
      this.whole = whole;
      this.onlyView = onlyView;
      this.setClipToPadding(false);
   }

   public boolean getWhole() {
      return this.whole;
   }

   /** Whether this item holds the view's only root child. */
   public boolean isOnlyView() {
      return this.onlyView;
   }

   public ColumnClip getColumnClip() {
      return this.columnClip;
   }

   public void setColumnClip(ColumnClip clip) {
      this.columnClip = clip;
      this.invalidate();
   }

   public int getEndMargin() {
      return this.endMargin;
   }

   public void setEndMargin(int margin) {
      this.endMargin = margin;
      this.requestLayout();
   }

   public int getEndPadding() {
      return this.endPadding;
   }

   public void setEndPadding(int padding) {
      this.endPadding = padding;
      this.requestLayout();
   }

   /** A trimmed item leaves out its end padding (the column's bottom padding). */
   public void setEndTrimmed(boolean trimmed) {
      if (this.endTrimmed != trimmed) {
         this.endTrimmed = trimmed;
         this.requestLayout();
      }
   }

   public List<GroupSpacing> getGroups() {
      return this.groups;
   }

   public void setGroups(List<GroupSpacing> groups) {
      this.groups = groups;
   }

   public void addChild(View child) {
      this.addView(child);
   }

   /** Done being built: an item whose view is gone starts collapsed. */
   public void commit() {
      this.requestLayout();
   }

   public boolean isCollapsed() {
      View child = this.getChildCount() > 0 ? this.getChildAt(0) : null;
      if (child == null || child.getVisibility() == View.GONE) {
         return true;
      }

      for (GroupSpacing spacing : this.groups) {
         if (spacing.group.getVisibility() == View.GONE) {
            return true;
         }
      }

      return false;
   }

   private int extraEnd() {
      return this.endMargin + (this.endTrimmed ? 0 : this.endPadding);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      if (this.isCollapsed()) {
         this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
         return;
      }

      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int extra = this.extraEnd();
      if (extra > 0) {
         if (this.owner.isHorizontal) {
            this.setMeasuredDimension(this.getMeasuredWidth() + extra, this.getMeasuredHeight());
         } else {
            this.setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredHeight() + extra);
         }
      }
   }

   @Override
   protected void dispatchDraw(Canvas canvas) {
      ColumnClip clip = this.columnClip;
      if (clip == null) {
         super.dispatchDraw(canvas);
         return;
      }

      int save = canvas.save();
      float top = clip.top != null ? clip.top : -Float.MAX_VALUE / 4;
      float bottom = clip.bottom != null ? this.getHeight() - clip.bottom : Float.MAX_VALUE / 4;
      canvas.clipRect(clip.start, top, this.getWidth() - clip.end, bottom);
      super.dispatchDraw(canvas);
      canvas.restoreToCount(save);
   }
}
