package unnamed

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy as fragmentViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.preference.PreferenceManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlin.reflect.KClass

/**
 * Fragment view-model delegates, theme colour lookups, and the game-booster overlay metrics
 * (which ones the overlay shows; an instance is the metrics settings the plugin sheet works with).
 */
class ViewModelDelegates {

    companion object {
        private const val METRIC_PREFIX = "game_booster_metric_"

        /** Lazy view model of [fragment] from the given store and extras producers (a ViewModelStore and CreationExtras each) and factory producer. */
        @JvmStatic
        fun <VM : ViewModel> createViewModelLazy(
            fragment: Fragment,
            viewModelClass: KClass<VM>,
            storeProducer: () -> Any,
            extrasProducer: () -> Any,
            factoryProducer: (() -> ViewModelProvider.Factory)?,
        ): Lazy<VM> = fragment.fragmentViewModelLazy(
            viewModelClass,
            { storeProducer() as ViewModelStore },
            { extrasProducer() as CreationExtras },
            factoryProducer,
        )

        @JvmStatic
        fun <VM : ViewModel> s(
            fragment: Fragment,
            viewModelClass: KClass<VM>,
            storeProducer: () -> Any,
            extrasProducer: () -> Any,
            factoryProducer: (() -> ViewModelProvider.Factory)?,
        ): Lazy<VM> = createViewModelLazy(fragment, viewModelClass, storeProducer, extrasProducer, factoryProducer)

        @JvmStatic
        fun <VM : ViewModel> lazyViewModel(
            fragment: Fragment,
            viewModelClass: KClass<VM>,
            storeProducer: () -> Any,
            extrasProducer: () -> Any,
            factoryProducer: (() -> ViewModelProvider.Factory)?,
        ): Lazy<VM> = createViewModelLazy(fragment, viewModelClass, storeProducer, extrasProducer, factoryProducer)

        /** Like [createViewModelLazy], as the app's own lazy view model. */
        @JvmStatic
        fun <VM : ViewModel> viewModelLazy(
            fragment: Fragment,
            viewModelClass: KClass<VM>,
            storeProducer: () -> Any,
            extrasProducer: () -> Any,
            factoryProducer: (() -> ViewModelProvider.Factory)?,
        ): LazyViewModel<VM> = LazyViewModel(
            viewModelClass,
            storeProducer,
            factoryProducer ?: { fragment.defaultViewModelProviderFactory },
            extrasProducer,
        )

        /** The colour of theme attribute [attr] in [activity], or [defaultColor]. */
        @JvmStatic
        fun resolveColorAttr(activity: Activity, attr: Int, defaultColor: Int): Int = DarkModeHelper.resolveColor(activity, attr, defaultColor)

        /** The colour of resource [colorRes]. */
        @JvmStatic
        fun resolveColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

        @JvmStatic
        fun resolveThemeColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

        /** The colour theme attribute [attr] gives in [view]'s context; transparent if the theme has none. */
        @JvmStatic
        fun resolveColor(view: View, attr: Int): Int {
            val value = TypedValue()
            if (!view.context.theme.resolveAttribute(attr, value, true)) return 0
            return if (value.resourceId != 0) ContextCompat.getColor(view.context, value.resourceId) else value.data
        }

        /** [flow] without repeats of the same value in a row. */
        @JvmStatic
        fun <T> distinct(flow: Flow<T>): Flow<T> = flow.distinctUntilChanged()

        @JvmStatic
        fun fpsEnabled(): Boolean = metricEnabled("fps", true)

        @JvmStatic
        fun latencyEnabled(): Boolean = metricEnabled("latency", false)

        @JvmStatic
        fun cpuEnabled(): Boolean = metricEnabled("cpu", true)

        @JvmStatic
        fun gpuEnabled(): Boolean = metricEnabled("gpu", false)

        @JvmStatic
        fun ramEnabled(): Boolean = metricEnabled("ram", true)

        private fun metricEnabled(metric: String, defaultValue: Boolean): Boolean {
            val context = checkNotNull(AppHolder.application) { "Application runtime is not initialized yet." }
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(METRIC_PREFIX + metric, defaultValue)
        }
    }
}
