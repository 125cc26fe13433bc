/*
 * Runs the first-run setup screen: it inflates a shell with bottom controls and a wallpaper,
 * places the setup body and fragment host inside it, and wires the back and forward buttons and
 * the navigation row to that body. The shell receives three de-duplicated streams derived from the
 * view model state, and a coroutine launched at the end of onCreate collects setup state. A reveal
 * snapshot left on the view model is used once in onCreate and dropped in onDestroy unless the
 * activity is only being recreated. A static weak reference tracks the live instance so that a
 * newer one can close an older one.
 */
package com.torlelio.superapp.shared.onboarding.v2.screen

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat as InsetsCompat
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBindings as ChildViews
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.progress.LiquidActivityIndicator
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import com.torlelio.superapp.shared.onboarding.v2.setup.SetupBodyLayout
import com.torlelio.superapp.shared.onboarding.v2.setup.SetupNavRow
import java.lang.ref.WeakReference
import unnamed.ActivityBinding
import unnamed.AnalyticsEvent
import unnamed.AppShell
import unnamed.AttachInsetsRequester
import unnamed.BackCallback
import unnamed.BottomControlsInsetsListener
import unnamed.CoroutineLauncher
import unnamed.FlowOps
import unnamed.IntentResolver
import unnamed.LayoutSpec
import unnamed.LazyValue
import unnamed.LazyViewModel
import unnamed.LifecycleScope
import unnamed.MessageBar
import unnamed.NavRowInsetsListener
import unnamed.OnboardActivityLambda
import unnamed.OnboardViewModel
import unnamed.OptionsMenuHost
import unnamed.PendingAction
import unnamed.RequestInsetsListener
import unnamed.RevealJob
import unnamed.RevealOverlayView
import unnamed.SetupButtonClickListener
import unnamed.SetupFragmentCallbacks
import unnamed.SetupStateCollector
import unnamed.SetupStep
import unnamed.ShellConfig
import unnamed.ShellConfigBundle
import unnamed.StateSelector
import unnamed.SwitchBinder
import unnamed.UiMode
import unnamed.ViewModelOwnerLambda
import unnamed.ViewTreeUtils

/**
 * First-run setup screen. Hosts the setup page fragments inside [SetupBodyLayout] and the
 * back/forward buttons of the bottom controls provided by the shell.
 */
class OnboardActivity : BaseActivity(), OptionsMenuHost {
    /**
     * Restored from the saved bundle in onCreate; the saved value comes from the view model's
     * greeting flag, not from this field.
     */
    var greetingSeen = false
    lateinit var binding: ActivityBinding
    lateinit var shell: AppShell
    lateinit var appearanceReveal: SwitchBinder
    lateinit var back: Button
    lateinit var forward: Button
    var lastStep: SetupStep? = null
    var revealPlayed = false
    var leavingSetup = false
    var lastNightMode: Boolean? = null

    val themeStyle = UiMode.MODERN

    /**
     * Resolved lazily; onCreate reads viewModel while building the shell config, so the view model
     * exists before the shell is inflated.
     */
    val viewModelLazy =
        LazyViewModel(
            OnboardViewModel::class,
            ViewModelOwnerLambda(this, 0),
            OnboardActivityLambda(this, 0),
            ViewModelOwnerLambda(this, 1),
        )

    var currentStep = SetupStep.HELLO

    val deferredValue = LazyValue(OnboardActivityLambda(this, 1))

    val pendingAction = PendingAction(OnboardActivityLambda(this, 2))

    val backHandler = BackCallback(this, 8)

    val viewModel: OnboardViewModel
        get() = viewModelLazy.value

    override fun uiMode(): UiMode = themeStyle

    override val isWrapperEnabled get() = false

    // The Escape key acts as back; it is dispatched once on key release.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Both the press and the release of Escape return true, so super never sees either half of
        // the key stroke.
        if (event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (event.action == KeyEvent.ACTION_UP) {
                backDispatcher().dispatch()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate; a fresh launch with a null bundle, or a bundle without the
        // key, gives false.
        greetingSeen = savedInstanceState != null && savedInstanceState.getBoolean(KEY_GREETING_SEEN)
        super.onCreate(savedInstanceState)

        // Only one setup screen may stay alive: close an older instance that is still running.
        val previous = activeInstance?.get()
        // The identity and state checks skip this same instance and any instance already finishing
        // or destroyed, such as one torn down by a configuration change before its replacement is
        // created.
        if (previous != null && previous !== this && !previous.isFinishing && !previous.isDestroyed) {
            previous.finishAndRemoveTask()
        }
        // Held weakly so that the static field does not keep a destroyed activity in memory.
        activeInstance = WeakReference(this)

        LifecycleScope.trackScreen(this, AnalyticsEvent.ONBOARDING)

        val controls = LayoutSpec(R.layout.v2_container_setup_bottom_controls)
        // Each selected stream passes through distinctUntilChanged, so the shell only receives a
        // value when it differs from the previous one.
        val baseXI =
            ShellConfigBundle(
                FlowOps.distinctUntilChanged(StateSelector(viewModel.state, 6)),
                FlowOps.distinctUntilChanged(StateSelector(viewModel.state, 7)),
                FlowOps.distinctUntilChanged(StateSelector(viewModel.state, 8)),
            )
        shell =
            inflateScreen(
                ShellConfig(
                    controlsLayout = controls,
                    wallpaper = R.drawable.solid_wallpaper_01,
                    viewModelDependentProps = baseXI,
                ),
            )

        // Inflated without attaching so it can be added below at MATCH_PARENT in both directions;
        // each required child is checked first, and a missing one throws with its resource name.
        val root = layoutInflater.inflate(R.layout.v2_activity_setup, shell.contentContainer(), false)
        val loading =
            ChildViews.findChildViewById(root, R.id.setup_loading) as LiquidActivityIndicator?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + root.resources.getResourceName(R.id.setup_loading),
                )
        val navHost =
            ChildViews.findChildViewById(root, R.id.setup_nav_host) as FragmentContainerView?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + root.resources.getResourceName(R.id.setup_nav_host),
                )
        binding = ActivityBinding(root as SetupBodyLayout, loading, navHost, 20)
        shell.contentContainer().addView(
            binding.root as SetupBodyLayout,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )

        // The shell was given a controls layout above, so a null controls view fails here with
        // IllegalStateException rather than later.
        val extV = checkNotNull(shell.controlsView())
        extV.setTag(R.id.modern_bottom_scrim_pinned, true)
        extV.setTag(R.id.modern_top_scrim_pinned, true)

        back = extV.findViewById(R.id.setup_back)
        forward = extV.findViewById(R.id.setup_forward)
        back.setOnClickListener(SetupButtonClickListener(this, 0))
        forward.setOnClickListener(SetupButtonClickListener(this, 1))

        shell.setMenuHost(this)

        InsetsCompat.setOnApplyWindowInsetsListener(extV, BottomControlsInsetsListener(6))
        // Insets are requested again once the parent has been laid out.
        val extParent = extV.parent as? View
        if (extParent != null) {
            if (extParent.isLaidOut && !extParent.isLayoutRequested) {
                extV.requestApplyInsets()
            } else {
                extParent.addOnLayoutChangeListener(RequestInsetsListener(extV, 1))
            }
        }
        extV.requestApplyInsets()

        val extBar =
            extV.findViewById<SetupNavRow>(R.id.setup_nav_row)

        // Links both ways: the nav row gets the body, and the body gets the nav row.
        extBar.setBody(binding.root as SetupBodyLayout)
        (binding.root as SetupBodyLayout).setNavigation(extBar)
        // The row's own horizontal padding is read once, before any insets arrive, and handed to
        // the listener as its base values.
        val paddingLeft = extBar.paddingLeft
        val paddingRight = extBar.paddingRight
        InsetsCompat.setOnApplyWindowInsetsListener(extBar, NavRowInsetsListener(paddingLeft, paddingRight))
        // Insets reach only attached views, so the request waits for attachment when the row is
        // not yet in a window.
        if (extBar.isAttachedToWindow) {
            extBar.requestApplyInsets()
        } else {
            extBar.addOnAttachStateChangeListener(AttachInsetsRequester(extBar, 9))
        }

        // Registered recursively, so the callbacks also cover fragments nested inside the setup
        // fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(SetupFragmentCallbacks(this, 2), true)

        // A snapshot left by the view model starts the appearance reveal over the new content.
        val model = viewModel
        val reveal = SwitchBinder(this, this, model)
        appearanceReveal = reveal
        val onRevealDone = OnboardActivityLambda(this, 3)
        // The field is cleared before the overlay is built, so a recreated activity sharing this
        // view model never replays the same snapshot.
        val snapshot = model.pendingRevealBitmap
        if (snapshot != null) {
            model.pendingRevealBitmap = null
            reveal.revealing = true
            val overlay = RevealOverlayView(this, snapshot)
            reveal.overlay = overlay
            // The overlay covers its parent at full size while the reveal job runs in the
            // lifecycle coroutine scope, with the completion lambda built above passed to it.
            reveal.overlayParent().addView(
                overlay,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
            )
            CoroutineLauncher.launch(
                LifecycleScope.coroutineScope(lifecycle),
                null,
                null,
                RevealJob(reveal, onRevealDone, null, 16),
                3,
            )
        }
        backDispatcher().register(backHandler, this)

        // Launched after binding, the buttons and the reveal are assigned, so these lateinit
        // fields are set by the time the collector starts.
        CoroutineLauncher.launch(
            LifecycleScope.coroutineScope(lifecycle),
            null,
            null,
            SetupStateCollector(this, null, 2),
            3,
        )
    }

    override fun onDestroy() {
        // Listeners are removed before cancel because ValueAnimator.cancel notifies cancel and end
        // listeners, which would otherwise run against an activity being destroyed.
        val reveal = appearanceReveal
        (reveal.animator as ValueAnimator?)?.removeAllUpdateListeners()
        (reveal.animator as ValueAnimator?)?.removeAllListeners()
        (reveal.animator as ValueAnimator?)?.cancel()
        reveal.animator = null
        reveal.removeOverlay()
        // A pending reveal snapshot survives configuration changes only.
        if (!(reveal.activity as OnboardActivity).isChangingConfigurations) {
            (reveal.viewModel as OnboardViewModel).pendingRevealBitmap = null
        }

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent replaces the current one only when the resolver returns a result;
        // otherwise getIntent keeps the earlier intent.
        if (IntentResolver.resolve(this, intent) != null) {
            setIntent(intent)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the view model's greeting flag, which onCreate restores into greetingSeen after
        // recreation.
        outState.putBoolean(
            KEY_GREETING_SEEN,
            viewModel.state.value.hasAcknowledgedGreeting,
        )
        super.onSaveInstanceState(outState)
    }

    fun showMessage(messageRes: Int) {
        val body = binding.root as SetupBodyLayout
        val message = getString(messageRes)
        // The bar is built on the setup body and anchored only when an anchor is found; otherwise
        // it keeps its default position. The shell styles it before it is shown.
        val bar = MessageBar.make(null, body, message, 0)
        val anchor = ViewTreeUtils.findAnchor(body)
        if (anchor != null) {
            bar.setAnchorView(anchor)
        }
        AppShell.styleMessageBar(bar)
        bar.show()
    }

    companion object {
        private const val KEY_GREETING_SEEN = "setup_greeting_seen"

        /**
         * Set in every onCreate and compared there by identity; a cleared reference or a finished
         * instance is simply replaced.
         */
        var activeInstance: WeakReference<OnboardActivity>? = null
    }
}
