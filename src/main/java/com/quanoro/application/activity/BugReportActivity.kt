/*
 * Builds a screen where the user types a report message and sends it. Before the superclass runs,
 * onCreate measures the screen and locks the orientation and sets the window to fit the system
 * bars. It then inflates the layout and checks each required child view in turn, and builds the
 * binding from them. Only after the binding succeeds does it wire the toolbar, the app bar offset
 * listener, the send button, the character counter and the text watcher. If any required view is
 * absent, it throws an exception that names the missing id.
 */
package com.quanoro.application.activity

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.ReportTextWatcher
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBindings
import androidx.window.layout.WindowMetricsCalculator
import com.quanoro.application.databinding.ActivityReportBinding as ReportBinding
import com.quanoro.tvsearch.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import app.settings.ClickHandler
import androidx.appcompat.app.AppCompatActivity as ActivityHolder
import app.browser.ui.StatusBarOffsetListener

class BugReportActivity : ActivityHolder() {

    companion object {
        @JvmField
        val DEFAULT_FLAGS: Int = 0

    }

    /**
     * Reference to this activity that is handed to the listeners built in onCreate.
     */
    @JvmField
    val self: BugReportActivity = this@BugReportActivity
    /**
     * Assigned only on the successful lookup path in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ReportBinding

    override fun onCreate(icicle: Bundle?) {
        WindowMetricsCalculator.getOrCreate()
        val sdk = Build.VERSION.SDK_INT
        val bounds: Rect
        // On API 30 and above the bounds come from the maximum window metrics; below that they
        // come from the default display's real size, so the rectangle always starts at 0,0.
        if (sdk >= 30) {
            bounds = getSystemService(WindowManager::class.java).maximumWindowMetrics.bounds
        } else {
            val systemService = getSystemService(Context.WINDOW_SERVICE)
            val display: Display = (systemService as WindowManager).defaultDisplay
            val point = Point()
            display.getRealSize(point)
            bounds = Rect(0, 0, point.x, point.y)
        }
        if (sdk >= 30) {
            if (sdk < 30) {
                throw Exception("Incompatible SDK version")
            }
            WindowInsetsCompat.toWindowInsetsCompat(
                getSystemService(WindowManager::class.java).currentWindowMetrics.windowInsets
            )
        } else {
            WindowInsetsCompat.Builder().build()
        }
        val left = bounds.left
        val top = bounds.top
        val right = bounds.right
        val bottom = bounds.bottom
        // Both checks throw IllegalArgumentException on inverted bounds. Worked case for the
        // orientation test: 1080x2400 px at density 2.75 gives a smallest side of about 393dp, so
        // portrait. 1600x2560 px at density 2.0 gives 800dp, so full user rotation.
        require(left <= right) { "Left must be less than or equal to right, left: $left, right: $right" }
        require(top <= bottom) { "top must be less than or equal to bottom, top: $top, bottom: $bottom" }
        // Lock phones (smallest side under 600dp) to portrait, let larger screens rotate freely
        requestedOrientation = if (Math.min(
                Rect(left, top, right, bottom).width(),
                Rect(left, top, right, bottom).height()
            ) / resources.displayMetrics.density < 600.0f
        ) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        if (sdk >= 30) {
            WindowCompat.setDecorFitsSystemWindows(window, true)
        } else {
            WindowCompat.setDecorFitsSystemWindows(window, true)
        }
        // Orientation and window settings are applied before the superclass creation runs and
        // before any content view exists.
        super.onCreate(icicle)

        // Inflated with no parent, so the root's layout params are not resolved here. The root
        // must be a CoordinatorLayout, or the cast in the binding constructor throws
        // ClassCastException.
        val view: View = layoutInflater.inflate(R.layout.activity_report, null, false)
        // missingId moves to each id just before it is looked up, so on failure it names the first
        // absent view. For example, if counter and msg_box are found but msg_layout is not, the
        // exception reports msg_layout.
        var missingId = R.id.counter
        val counter = ViewBindings.findChildViewById(view, R.id.counter) as MaterialTextView?
        if (counter != null) {
            missingId = R.id.msg_box
            val msgBox = ViewBindings.findChildViewById(view, R.id.msg_box) as TextInputEditText?
            if (msgBox != null) {
                missingId = R.id.msg_layout
                val msgLayout = ViewBindings.findChildViewById(view, R.id.msg_layout) as TextInputLayout?
                if (msgLayout != null) {
                    missingId = R.id.send_report
                    val sendReport = ViewBindings.findChildViewById(view, R.id.send_report) as MaterialButton?
                    if (sendReport != null) {
                        binding = ReportBinding(view as CoordinatorLayout, counter, msgBox, msgLayout, sendReport)
                        setContentView(binding.root as CoordinatorLayout)

                        // The toolbar and app bar are looked up after setContentView and are not
                        // part of the required-view check above.
                        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
                        setSupportActionBar(toolbar)
                        setTitle(R.string.crash_report_title)

                        val appBarLayout = findViewById<AppBarLayout>(R.id.appbar)
                        appBarLayout.addOnOffsetChangedListener(
                            StatusBarOffsetListener(self, appBarLayout, toolbar, 2)
                        )

                        (binding.sendReport as MaterialButton).setOnClickListener(ClickHandler(2, self))
                        // Checked only once, against the text present at creation. A box with 0
                        // characters leaves the button at half opacity and neither clickable nor
                        // focusable.
                        if ((binding.msgBox as TextInputEditText).length() <= 100) {
                            (binding.sendReport as MaterialButton).alpha = 0.5f
                            (binding.sendReport as MaterialButton).isClickable = false
                            (binding.sendReport as MaterialButton).isFocusable = false
                        }
                        (binding.counter as MaterialTextView).text =
                            (getString(R.string.crash_report_counter) + " " + (binding.msgBox as TextInputEditText).length() + "/100")
                        (binding.msgBox as TextInputEditText).addTextChangedListener(ReportTextWatcher(self, 1))

                        // Returning here skips the throw, so reaching the lines below means one
                        // lookup returned null.
                        return
                    }
                }
            }
        }
        // getResourceName returns the full package:type/entry name, which is used in the exception
        // message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
} // End class: BugReportActivity
