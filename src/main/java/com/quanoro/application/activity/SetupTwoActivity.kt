/*
 * Runs a setup screen that inflates its layout by hand, shows a web page in an embedded web view,
 * and keeps the next button disabled until the agreement checkbox is ticked. onCreate looks up
 * each required child view, throws if any is absent, and packs them into the binding that later
 * callbacks read. A self-reposting 250 ms poll copies the checkbox state onto the next button
 * until onDestroy empties the handler's queue. onResume and onPause register and unregister
 * network watching in pairs: a default-network callback on Android P and later, a broadcast
 * receiver before that.
 */
package com.quanoro.application.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.webkit.WebViewClientCompat

import com.quanoro.lib.webengine.WebEngine
import com.quanoro.tvsearch.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

import androidx.appcompat.app.AppCompatActivity as BaseActivity
import androidx.viewbinding.ViewBindings as ViewFinder
import p1.ActivityClickListener
import q1.NextButtonListener
import q1.UiStateRunnable
import q1.ViewClickListener
import r1.SetupBinding
import s1.NetworkMonitor
import s1.NetworkStateCallback

class SetupTwoActivity : BaseActivity() {

  private val activity = this@SetupTwoActivity

  private val networkMonitor = NetworkMonitor(activity)

  lateinit var binding: SetupBinding

  private var pollHandler: Handler? = null

  companion object {
    const val ZERO = 0
  }

  @SuppressLint("SetJavaScriptEnabled")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // With a null parent, the root's own layout params are dropped until setContentView attaches
    // it.
    val view = layoutInflater.inflate(R.layout.activity_setup_two, null, false)
    val checkEula = ViewFinder.findChildViewById(view, R.id.check_eula) as MaterialCheckBox?
      ?: throw missingViewError(view, R.id.check_eula)
    val next = ViewFinder.findChildViewById(view, R.id.next) as ExtendedFloatingActionButton?
      ?: throw missingViewError(view, R.id.next)
    val privacyPolicy = ViewFinder.findChildViewById(view, R.id.privacy_policy) as MaterialCardView?
      ?: throw missingViewError(view, R.id.privacy_policy)
    val termsOfUse = ViewFinder.findChildViewById(view, R.id.terms_of_use) as MaterialCardView?
      ?: throw missingViewError(view, R.id.terms_of_use)
    val webView = ViewFinder.findChildViewById(view, R.id.webView) as WebEngine?
      ?: throw missingViewError(view, R.id.webView)
    // This cast assumes the layout's root is a CoordinatorLayout and throws ClassCastException
    // otherwise.
    val root = view as CoordinatorLayout
    binding = SetupBinding(root, checkEula, next, privacyPolicy, termsOfUse, webView)
    setContentView(root)

    // The button starts disabled, and only the poll below turns it on.
    binding.next.isEnabled = false

    // Network callbacks can arrive off the main thread, so UI updates are posted through
    // runOnUiThread; the second callback argument is ignored.
    networkMonitor.onNetworkChange = { isConnected, _ -> runOnUiThread(UiStateRunnable(isConnected, activity)) }

    val webSettings = binding.webView.settings
    // Appends the app name and a fixed label to the default agent, giving "<default agent> <app
    // name>/<label>".
    webSettings.userAgentString = String.format(format = "%s %s/%s", webSettings.userAgentString, getString(R.string.app_name), "Little Sun Edition 107.78")
    webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
    // With no cache, every load of the page goes to the network.
    webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
    webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
    webSettings.javaScriptEnabled = true
    webSettings.useWideViewPort = true
    webSettings.loadWithOverviewMode = true
    webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
    webSettings.setSupportZoom(false)
    webSettings.setBuiltInZoomControls(true)
    webSettings.setDisplayZoomControls(false)
    binding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    binding.webView.isVerticalScrollBarEnabled = true
    binding.webView.isHorizontalScrollBarEnabled = true
    binding.webView.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
    binding.webView.isScrollbarFadingEnabled = true
    binding.webView.isLongClickable = true
    // On a load error this client swaps the page for a blank one.
    binding.webView.webViewClient = ErrorPageClient()
    binding.webView.loadUrl("https://vendor.example/privacy-policy-eula/")

    binding.privacyPolicy.setOnClickListener(ViewClickListener(this, 1))
    binding.termsOfUse.setOnClickListener(ActivityClickListener(this, 2))

    // Keeps the next button in sync with the EULA checkbox.
    val handler = Handler()
    pollHandler = handler
    // The first check runs after 250 ms, and each run reposts itself, so the button lags the
    // checkbox by about 250 ms at most.
    handler.postDelayed(
      object : Runnable {
        override fun run() {
          binding.next.isEnabled = binding.checkEula.isChecked
          handler.postDelayed(this, 250)
        }
      },
      250
    )

    binding.next.setOnClickListener(NextButtonListener(2, this))
  }

  private fun missingViewError(view: View, id: Int): NullPointerException =
    NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

  override fun onDestroy() {
    // A null token removes every pending post, which stops the self-reposting poll; otherwise it
    // would keep running and referencing this activity.
    pollHandler?.removeCallbacksAndMessages(null)
    super.onDestroy()
  }

  override fun onResume() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      val connectivityManager =
        networkMonitor.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
      // With no active network at resume, the disconnected state is pushed right away, with no
      // network object.
      if (connectivityManager.activeNetwork == null) {
        networkMonitor.stateCallback()(false, null)
      }
      // A new callback is made on each resume; onPause's non-null assertion depends on this
      // assignment having run first.
      networkMonitor.networkCallback = NetworkStateCallback(networkMonitor)
      connectivityManager.registerDefaultNetworkCallback(networkMonitor.networkCallback!!)
    } else {
      val intent = IntentFilter()
      intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
      networkMonitor.activity.registerReceiver(networkMonitor.receiver, intent)
    }
    super.onResume()
  }

  override fun onPause() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      val connectivityManager =
        networkMonitor.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
      // This undoes the registration made in onResume on the same API branch.
      connectivityManager.unregisterNetworkCallback(networkMonitor.networkCallback!!)
    } else {
      networkMonitor.activity.unregisterReceiver(networkMonitor.receiver)
    }
    super.onPause()
  }

  inner class ErrorPageClient : WebViewClientCompat() {
    override fun onReceivedError(
      view: WebView,
      errorCode: Int,
      description: String,
      failingUrl: String
    ) {
      // Loading about:blank hides the web view's default error page.
      binding.webView.loadUrl("about:blank")
    }
  }
}
