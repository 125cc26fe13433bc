/*
 * Opens the legal pages inside the setup screen's own web engine rather than in a separate app.
 * Index 0 loads the privacy policy page, and any other index loads the terms of use page,
 * replacing whatever the engine currently shows.
 */
package app.browser.ui;

import android.view.View;

import androidx.appcompat.widget.ClassicActivitySetupBinding;

import com.quanoro.application.activity.SetupActivity;
import com.quanoro.lib.webengine.WebEngine;

public final class SetupLinkListener implements View.OnClickListener {
   public final int index;
   public final SetupActivity activity;

   public SetupLinkListener(SetupActivity activity, int index) {
      this.index = index;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      int index = this.index;
      SetupActivity setupActivity = this.activity;
      switch (index) {
         case 0: {
            int marker = SetupActivity.STATIC_MARKER;
            ClassicActivitySetupBinding binding = setupActivity.binding;
            WebEngine engine = (WebEngine)binding.r;
            engine.loadUrl("https://vendor.example/privacy-policy-eula");
            break;
         }
         default: {
            int marker = SetupActivity.STATIC_MARKER;
            ClassicActivitySetupBinding binding = setupActivity.binding;
            WebEngine engine = (WebEngine)binding.r;
            engine.loadUrl("https://vendor.example/terms-of-use-eula");
         }
      }

   }
}
