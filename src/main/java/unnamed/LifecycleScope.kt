/*
 * Static helpers for Java callers. Each scope getter returns the lifecycle's own coroutine scope,
 * so all of them share one scope per lifecycle. The attribute helpers read values from a view's
 * theme, the two check methods apply Material's theme rules to a styled view, and each tracking
 * method forwards the event to Analytics.send without using the activity.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.coroutineScope
import com.google.android.material.internal.ThemeEnforcement
import com.google.android.material.R as MaterialR

/** Lifecycle scopes, theme attribute lookups, theme checks of styled views and screen tracking. */
object LifecycleScope {
    /**
     * lifecycle.coroutineScope is cached on the lifecycle, so repeated calls give the same scope,
     * which is cancelled when the lifecycle is destroyed.
     */
    @JvmStatic
    fun coroutineScope(lifecycle: Lifecycle): LifecycleCoroutineScope = lifecycle.coroutineScope

    /**
     * The aliases below all delegate to coroutineScope, so its behaviour is defined in one place.
     */
    @JvmStatic
    fun of(lifecycle: Lifecycle) = coroutineScope(lifecycle)

    @JvmStatic
    fun scopeOf(lifecycle: Lifecycle) = coroutineScope(lifecycle)

    @JvmStatic
    fun coroutineScopeOf(lifecycle: Lifecycle) = coroutineScope(lifecycle)

    @JvmStatic
    fun forLifecycle(lifecycle: Lifecycle) = coroutineScope(lifecycle)

    @JvmStatic
    fun getCoroutineScope(lifecycle: Lifecycle) = coroutineScope(lifecycle)

    @JvmStatic
    fun s(lifecycle: Lifecycle) = coroutineScope(lifecycle)

    /** The resource an attribute of [view]'s theme points at (e.g. a colour), else its raw value. */
    @JvmStatic
    fun resolveAttribute(view: View, attr: Int): Int {
        val value = TypedValue()
        // An attribute the theme does not resolve yields 0.
        if (!view.context.theme.resolveAttribute(attr, value, true)) return 0
        // With resolveRefs set to true, references are followed; a resource id wins, otherwise the
        // raw data is returned, for example the ARGB int of an inline colour.
        return if (value.resourceId != 0) value.resourceId else value.data
    }

    @JvmStatic
    fun resolveAttr(view: View, attr: Int): Int = resolveAttribute(view, attr)

    /** A view styled with enforceMaterialTheme needs a Material theme; any other an AppCompat one. */
    @JvmStatic
    fun checkCompatibleTheme(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val a = context.obtainStyledAttributes(attrs, MaterialR.styleable.ThemeEnforcement, defStyleAttr, defStyleRes)
        val material = a.getBoolean(MaterialR.styleable.ThemeEnforcement_enforceMaterialTheme, false)
        // The typed array is recycled before the check, because the checks need only the context.
        a.recycle()
        // The chosen check throws when the theme lacks what that kind of view requires.
        if (material) ThemeEnforcement.checkMaterialTheme(context) else ThemeEnforcement.checkAppCompatTheme(context)
    }

    /** A view styled with enforceTextAppearance needs a text appearance, set directly or at [indices]. */
    @JvmStatic
    fun checkTextAppearance(context: Context, attrs: AttributeSet?, styleable: IntArray, defStyleAttr: Int, defStyleRes: Int, indices: IntArray) {
        val enforce = context.obtainStyledAttributes(attrs, MaterialR.styleable.ThemeEnforcement, defStyleAttr, defStyleRes)
        val required = enforce.getBoolean(MaterialR.styleable.ThemeEnforcement_enforceTextAppearance, false)
        val direct = enforce.getResourceId(MaterialR.styleable.ThemeEnforcement_android_textAppearance, -1) != -1
        enforce.recycle()
        // Nothing more is checked when no text appearance is required or android:textAppearance is
        // already set.
        if (!required || direct) return
        val a = context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes)
        // An empty indices array counts as invalid, so a required appearance with no indices
        // throws.
        val valid = indices.isNotEmpty() && indices.all { a.getResourceId(it, -1) != -1 }
        a.recycle()
        require(valid) { "This component requires that you specify a valid TextAppearance attribute." }
    }

    /**
     * The activity is not passed on; Analytics.send gets the event and null.
     */
    @JvmStatic
    fun track(activity: Activity, event: AnalyticsEvent) = Analytics.send(event, null)

    /**
     * trackScreen, trackFeature and logEvent all forward to track unchanged.
     */
    @JvmStatic
    fun trackScreen(activity: Activity, event: AnalyticsEvent) = track(activity, event)

    @JvmStatic
    fun trackFeature(activity: Activity, event: AnalyticsEvent) = track(activity, event)

    @JvmStatic
    fun logEvent(activity: Activity, event: AnalyticsEvent) = track(activity, event)
}
