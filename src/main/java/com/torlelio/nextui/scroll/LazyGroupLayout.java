package com.torlelio.nextui.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContentItemView;

/**
 * A vertical group inside a LazyContentView's column. When the column is split, its children
 * become items of the content view; the group then stands for them, so hiding it hides them.
 */
public class LazyGroupLayout extends LinearLayout {
   private LazyContentView owner;
   private List<ContentItemView> items = new ArrayList<>();

   public LazyGroupLayout(Context context) {
      this(context, null);
   }

   public LazyGroupLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
         this.setOrientation(VERTICAL);
      }
   }

   public final LazyContentView getOwner$next_ui() {
      return this.owner;
   }

   public final void setOwner$next_ui(LazyContentView owner) {
      this.owner = owner;
   }

   public final List<ContentItemView> getItems$next_ui() {
      return this.items;
   }

   public final void setItems$next_ui(List<ContentItemView> items) {
      this.items = items;
   }

   @Override
   public void setVisibility(int visibility) {
      super.setVisibility(visibility);
      for (ContentItemView item : this.items) {
         item.requestLayout();
      }

      if (this.owner != null) {
         this.owner.requestLayout();
      }
   }
}
