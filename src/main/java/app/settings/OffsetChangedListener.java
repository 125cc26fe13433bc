/*
 * Reacts to app bar scrolling on the launcher screen by switching the status bar and toolbar
 * between the theme surface color and transparent. The collapsed state is detected by comparing
 * the offset with the scroll range of the app bar captured at construction. The launcher's view
 * binding must already be set, or each callback throws Kotlin's uninitialized-property exception.
 */
package app.settings;

import android.view.Window;

import com.quanoro.application.MobileLauncherActivity;
import com.quanoro.tvsearch.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import com.quanoro.application.databinding.ActivityMobileMainBinding;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

import kotlin.Unit;

public final class OffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {
   /**
    * Supplies the window whose status bar is recolored and the binding holding the toolbar.
    */
   public final MobileLauncherActivity activity;
   /**
    * Its total scroll range is the collapse limit; the layout passed to onOffsetChanged is not
    * used.
    */
   public final AppBarLayout appBarLayout;

   public OffsetChangedListener(MobileLauncherActivity activity, AppBarLayout appBarLayout) {
      this.activity = activity;
      this.appBarLayout = appBarLayout;
   }

   @Override
   public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
      int flags = MobileLauncherActivity.stableFlags;
      MobileLauncherActivity launcher = this.activity;
      Intrinsics.checkNotNullParameter(launcher, "this$0");
      Window window = launcher.getWindow();
      Intrinsics.checkNotNullExpressionValue(window, "getWindow(...)");
      int bgColorRes;
      ActivityMobileMainBinding binding;
      // The offset is zero when fully expanded and grows negative while collapsing; with a range
      // of 200, an offset of -200 counts as collapsed, while -199 or 0 is not.
      if (Math.abs(verticalOffset) == this.appBarLayout.getTotalScrollRange()) {
         Object value = Unit.INSTANCE;
         bgColorRes = R.color.md_theme_surface;
         window.setStatusBarColor(ContextCompat.getColor(launcher, R.color.md_theme_surface));
         binding = launcher.binding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         }
      } else {
         Object value = Unit.INSTANCE;
         bgColorRes = android.R.color.transparent;
         window.setStatusBarColor(ContextCompat.getColor(launcher, android.R.color.transparent));
         binding = launcher.binding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         }
      }

      ((MaterialToolbar)binding.toolbar).setBackgroundColor(ContextCompat.getColor(launcher, bgColorRes));
   }
}
