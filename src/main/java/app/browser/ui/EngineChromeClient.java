/*
 * Adapts one WebChromeClient to two hosts picked by the index fixed at construction, and casts
 * target to the matching host type on every callback. For an engine host, nearly every callback
 * reads the engine's delegateChromeClient at call time and passes the call, its arguments and its
 * return value through unchanged. The base WebChromeClient is used only when no delegate is set.
 * Two callbacks keep logic here: geolocation prompts can be granted from an engine flag, and file
 * chooser requests replace the engine's stored upload callbacks and start a picker through the
 * engine's activity reference. For the setup host, only page progress is acted on.
 */
package app.browser.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import androidx.appcompat.widget.ClassicActivitySetupBinding;

import com.quanoro.application.activity.SetupActivity;
import com.quanoro.lib.webengine.WebEngine;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.lang.ref.Reference;

// index 0 drives the setup screen's progress indicator; index 1 forwards to the engine's delegate client
public final class EngineChromeClient extends WebChromeClient {
   /**
    * Fixed per instance: 0 pairs with a SetupActivity target and 1 with a WebEngine. Any other
    * value behaves like 0, except in onProgressChanged, whose default branch treats the target as
    * a WebEngine.
    */
   public final int index;
   /**
    * Typed only as KeyEvent.Callback and cast inside each callback, so a target that does not
    * match index fails with ClassCastException when a callback that casts it runs, not at
    * construction.
    */
   public final KeyEvent.Callback target;

   public EngineChromeClient(KeyEvent.Callback target, int index) {
      this.index = index;
      this.target = target;
   }

   /**
    * Returns the delegate's poster whenever a delegate is set, so a null from the delegate is
    * passed on as is and is not replaced by the base result.
    */
   @Override
   public final Bitmap getDefaultVideoPoster() {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            // The delegate is read on every call rather than cached, so setting or clearing it on
            // the engine takes effect from the next callback.
            client = engine.delegateChromeClient;
            if (client != null) {
               return client.getDefaultVideoPoster();
            }

            return super.getDefaultVideoPoster();
         }
         default: {
            return super.getDefaultVideoPoster();
         }
      }
   }

   /**
    * Same pattern as the poster: the delegate's view, even a null one, is returned in place of the
    * base one.
    */
   @Override
   public final View getVideoLoadingProgressView() {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            if (client != null) {
               return client.getVideoLoadingProgressView();
            }

            return super.getVideoLoadingProgressView();
         }
         default: {
            return super.getVideoLoadingProgressView();
         }
      }
   }

   /**
    * The callback is passed on once, to either the delegate or the base, never to both.
    */
   @Override
   public final void getVisitedHistory(ValueCallback callback) {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            if (client != null) {
               client.getVisitedHistory(callback);
            } else {
               super.getVisitedHistory(callback);
            }
            break;
         }
         default: {
            super.getVisitedHistory(callback);
         }
      }

   }

   /**
    * The returned flag tells WebView whether the message was consumed, and the answer from the
    * delegate or the base is passed back unchanged.
    */
   @Override
   public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            return client != null ? client.onConsoleMessage(consoleMessage) : super.onConsoleMessage(consoleMessage);
         }
         default: {
            return super.onConsoleMessage(consoleMessage);
         }
      }
   }

   /**
    * Forwarded separately from the ConsoleMessage overload, so each form reaches the delegate's
    * matching method.
    */
   @Override
   public final void onConsoleMessage(String message, int lineNumber, String sourceId) {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            if (client != null) {
               client.onConsoleMessage(message, lineNumber, sourceId);
            } else {
               super.onConsoleMessage(message, lineNumber, sourceId);
            }
            break;
         }
         default: {
            super.onConsoleMessage(message, lineNumber, sourceId);
         }
      }

   }

   /**
    * Window closing is left to the delegate or the base, and this class keeps no window state of
    * its own.
    */
   @Override
   public final void onCloseWindow(WebView window) {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            if (client != null) {
               client.onCloseWindow(window);
            } else {
               super.onCloseWindow(window);
            }
            break;
         }
         default: {
            super.onCloseWindow(window);
         }
      }

   }

   /**
    * resultMsg goes to whichever client handles the call, and the boolean it returns tells WebView
    * whether a new window is being created.
    */
   @Override
   public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            return client != null ? client.onCreateWindow(view, isDialog, isUserGesture, resultMsg) : super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
         }
         default: {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
         }
      }
   }

   /**
    * All six quota arguments, including the updater, are passed through untouched, and no quota
    * decision is made here.
    */
   @Override
   public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            if (client != null) {
               client.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
            } else {
               super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
            }
            break;
         }
         default: {
            super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
         }
      }

   }

   /**
    * Forwarded even when the engine's geolocation flag is set, because the flag only affects the
    * show-prompt path below.
    */
   @Override
   public final void onGeolocationPermissionsHidePrompt() {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            if (client != null) {
               client.onGeolocationPermissionsHidePrompt();
            } else {
               super.onGeolocationPermissionsHidePrompt();
            }
            break;
         }
         default: {
            super.onGeolocationPermissionsHidePrompt();
         }
      }

   }

   /**
    * With the engine flag set, every origin is granted and the delegate is never involved. Only
    * when the flag is off does the prompt reach the delegate or the base.
    */
   @Override
   public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      boolean geolocationEnabled;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            // The flag is read per request, so toggling it on the engine affects the next prompt.
            geolocationEnabled = engine.geolocationEnabled;
            if (geolocationEnabled) {
               // Grant without prompting, don't retain
               callback.invoke(origin, true, false);
            } else {
               client = engine.delegateChromeClient;
               if (client != null) {
                  client.onGeolocationPermissionsShowPrompt(origin, callback);
               } else {
                  super.onGeolocationPermissionsShowPrompt(origin, callback);
               }
            }
            break;
         }
         default: {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
         }
      }

   }

   /**
    * Pairs with both onShowCustomView overloads below, and all three go to the same delegate when
    * one is set.
    */
   @Override
   public final void onHideCustomView() {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            if (client != null) {
               client.onHideCustomView();
            } else {
               super.onHideCustomView();
            }
            break;
         }
         default: {
            super.onHideCustomView();
         }
      }

   }

   /**
    * True means the dialog is being handled and the handler must confirm or cancel the result; the
    * answer from the delegate or the base passes straight back.
    */
   @Override
   public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            return client != null ? client.onJsAlert(view, url, message, result) : super.onJsAlert(view, url, message, result);
         }
         default: {
            return super.onJsAlert(view, url, message, result);
         }
      }
   }

   /**
    * Forwarded like onJsAlert, and the JsResult goes unchanged to the client that answers it.
    */
   @Override
   public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            return client != null ? client.onJsBeforeUnload(view, url, message, result) : super.onJsBeforeUnload(view, url, message, result);
         }
         default: {
            return super.onJsBeforeUnload(view, url, message, result);
         }
      }
   }

   /**
    * Forwarded like onJsAlert, and the page gets its confirm answer only through whichever client
    * completes the result.
    */
   @Override
   public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            return client != null ? client.onJsConfirm(view, url, message, result) : super.onJsConfirm(view, url, message, result);
         }
         default: {
            return super.onJsConfirm(view, url, message, result);
         }
      }
   }

   /**
    * defaultValue and the prompt result are handed over unchanged, and the handler that answers
    * the result supplies the text returned to the page.
    */
   @Override
   public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            return client != null ? client.onJsPrompt(view, url, message, defaultValue, result) : super.onJsPrompt(view, url, message, defaultValue, result);
         }
         default: {
            return super.onJsPrompt(view, url, message, defaultValue, result);
         }
      }
   }

   /**
    * Forwarded with its boolean answer, and no timeout policy is applied here.
    */
   @Override
   public final boolean onJsTimeout() {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            return client != null ? client.onJsTimeout() : super.onJsTimeout();
         }
         default: {
            return super.onJsTimeout();
         }
      }
   }

   /**
    * Requests are neither granted nor denied here. With no delegate set, the base implementation
    * decides.
    */
   @Override
   public final void onPermissionRequest(PermissionRequest request) {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            if (client != null) {
               client.onPermissionRequest(request);
            } else {
               super.onPermissionRequest(request);
            }
            break;
         }
         default: {
            super.onPermissionRequest(request);
         }
      }

   }

   /**
    * Reaches whichever client is the delegate at cancel time. If the delegate changed after the
    * request arrived, that client may differ from the one that got the request.
    */
   @Override
   public final void onPermissionRequestCanceled(PermissionRequest request) {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            if (client != null) {
               client.onPermissionRequestCanceled(request);
            } else {
               super.onPermissionRequestCanceled(request);
            }
            break;
         }
         default: {
            super.onPermissionRequestCanceled(request);
         }
      }

   }

   /**
    * The only callback with a setup branch. Example: updates of 30, 70 and 100 keep the engine
    * hidden with the indicator at 30 and then 70, and the update at 100 hides the indicator and
    * shows the engine again.
    */
   @Override
   public final void onProgressChanged(WebView view, int newProgress) {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      ClassicActivitySetupBinding binding;
      switch(index) {
         case 0: {
            // Hide the page behind the progress indicator until loading completes
            SetupActivity setupActivity = (SetupActivity)target;
            binding = setupActivity.binding;
            ((WebEngine)binding.r).setVisibility(4);
            binding = setupActivity.binding;
            ((CircularProgressIndicator)binding.p).show();
            binding = setupActivity.binding;
            ((CircularProgressIndicator)binding.p).setProgress(newProgress);
            // Only exactly 100 reveals the page. A load that stops short leaves the engine hidden,
            // and any later update below 100 hides it again.
            if (newProgress == 100) {
               binding = setupActivity.binding;
               ((CircularProgressIndicator)binding.p).hide();
               binding = setupActivity.binding;
               ((WebEngine)binding.r).setVisibility(0);
            }
            break;
         }
         // Any index other than 0 reaches this branch, not only 1, and is forwarded to the
         // engine's delegate.
         default: {
            WebEngine engine = (WebEngine)target;
            WebChromeClient client = engine.delegateChromeClient;
            if (client != null) {
               client.onProgressChanged(view, newProgress);
            } else {
               super.onProgressChanged(view, newProgress);
            }
         }
      }

   }

   /**
    * The icon is passed on to the delegate or the base without being recorded here.
    */
   @Override
   public final void onReceivedIcon(WebView view, Bitmap icon) {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            if (client != null) {
               client.onReceivedIcon(view, icon);
            } else {
               super.onReceivedIcon(view, icon);
            }
            break;
         }
         default: {
            super.onReceivedIcon(view, icon);
         }
      }

   }

   /**
    * Forwarded like the icon, and the title is not kept by this class.
    */
   @Override
   public final void onReceivedTitle(WebView view, String title) {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            if (client != null) {
               client.onReceivedTitle(view, title);
            } else {
               super.onReceivedTitle(view, title);
            }
            break;
         }
         default: {
            super.onReceivedTitle(view, title);
         }
      }

   }

   /**
    * The url and the precomposed flag pass through unchanged to the delegate or the base.
    */
   @Override
   public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            if (client != null) {
               client.onReceivedTouchIconUrl(view, url, precomposed);
            } else {
               super.onReceivedTouchIconUrl(view, url, precomposed);
            }
            break;
         }
         default: {
            super.onReceivedTouchIconUrl(view, url, precomposed);
         }
      }

   }

   /**
    * Focus requests are forwarded, and this class does not move focus itself.
    */
   @Override
   public final void onRequestFocus(WebView view) {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            if (client != null) {
               client.onRequestFocus(view);
            } else {
               super.onRequestFocus(view);
            }
            break;
         }
         default: {
            super.onRequestFocus(view);
         }
      }

   }

   /**
    * The orientation overload is forwarded on its own and is not converted into the two-argument
    * form.
    */
   @Override
   public final void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            if (client != null) {
               client.onShowCustomView(view, requestedOrientation, callback);
            } else {
               super.onShowCustomView(view, requestedOrientation, callback);
            }
            break;
         }
         default: {
            super.onShowCustomView(view, requestedOrientation, callback);
         }
      }

   }

   /**
    * The view and its callback go to the same client that will later get onHideCustomView, as long
    * as the delegate is not changed in between.
    */
   @Override
   public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebChromeClient client;
      WebEngine engine;
      switch(index) {
         case 1: {
            engine = (WebEngine)target;
            client = engine.delegateChromeClient;
            if (client != null) {
               client.onShowCustomView(view, callback);
            } else {
               super.onShowCustomView(view, callback);
            }
            break;
         }
         default: {
            super.onShowCustomView(view, callback);
         }
      }

   }

   /**
    * Handled entirely here for an engine host: the delegate is never consulted, and true is
    * returned even when no picker could be launched.
    */
   @Override
   public final boolean onShowFileChooser(WebView view, ValueCallback filePathCallback, WebChromeClient.FileChooserParams params) {
      int index = this.index;
      KeyEvent.Callback target = this.target;
      WebEngine engine;
      switch(index) {
         case 1: {
            // Mode 1 is treated as multiple selection, and any other mode picks a single item.
            boolean multiple = false;
            if (params.getMode() == 1) {
               multiple = true;
            }

            engine = (WebEngine)target;
            // Cancel any pending upload callbacks before taking the new one
            ValueCallback pending = engine.pendingFileCallback;
            // Null is the answer for no files, so the page's earlier file input sees an empty
            // selection instead of being left waiting.
            if (pending != null) {
               pending.onReceiveValue(null);
            }

            // Cleared so the callback just answered is never answered a second time.
            engine.pendingFileCallback = null;
            pending = engine.filePathCallback;
            if (pending != null) {
               pending.onReceiveValue(null);
            }

            // Held on the engine until it is answered or until the next chooser request replaces
            // it.
            engine.filePathCallback = filePathCallback;
            Intent intent;
            // SDK level 33 and up use the image picker action, capped at 10 items when multiple.
            // Older levels use GET_CONTENT limited to openable content.
            if (Build.VERSION.SDK_INT >= 33) {
               intent = new Intent("android.provider.action.PICK_IMAGES");
               if (multiple) {
                  intent.putExtra("android.provider.extra.PICK_IMAGES_MAX", 10);
               }
            } else {
               intent = new Intent("android.intent.action.GET_CONTENT");
               intent.addCategory("android.intent.category.OPENABLE");
            }

            // Set on both paths, alongside the picker's own cap on newer levels.
            if (multiple) {
               intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
            }

            // One MIME type taken from the engine filters both intent kinds.
            intent.setType(engine.fileUploadMimeType);
            Reference activityReference = engine.activityReference;
            // The chooser starts only while the activity is still reachable. If it is gone, the
            // new callback stays stored and no picker is shown.
            if (activityReference != null) {
               Object activity = activityReference.get();
               if (activity != null) {
                  activity = engine.activityReference.get();
                  // The engine's request code tags the result so that it can be matched when the
                  // activity receives it.
                  int requestCode = engine.fileChooserRequestCode;
                  String label = engine.getFileUploadPromptLabel();
                  Intent chooser = Intent.createChooser(intent, label);
                  ((Activity)activity).startActivityForResult(chooser, requestCode);
               }
            }

            // True tells WebView the callback was taken and will be answered later.
            return true;
         }
         default: {
            return super.onShowFileChooser(view, filePathCallback, params);
         }
      }
   }
}
