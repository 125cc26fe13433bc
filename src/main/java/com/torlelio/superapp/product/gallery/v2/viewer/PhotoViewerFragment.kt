/*
 * Shows an album's photos and videos in a full-screen pager, with overlay bars of action buttons
 * and inline video playback. onCreateView builds the binding. onViewCreated wires the adapter, the
 * listeners and an opening scale animation. After that, page changes and list commits lead to
 * refreshCurrentItem, which updates the title, the buttons and playback for the page in view.
 * Playback is keyed: currentKey names the item opened in the player view model, selectCurrentItem
 * opens or resumes it, and clearCurrentItem releases it when the page or lifecycle moves on.
 * Nearly every helper reads views through getBinding(), so they must run only between onCreateView
 * and the end of onDestroyView.
 */
package com.torlelio.superapp.product.gallery.v2.viewer

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.format.DateUtils
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.media3.common.Player
import androidx.viewpager2.widget.ViewPager2
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout
import unnamed.ActivityCallbacks
import unnamed.AlbumViewModel
import unnamed.AnimationEndAction
import unnamed.AutoHideController
import unnamed.BackClickListener
import unnamed.BackdropRegistry
import unnamed.BaseFragment
import unnamed.ControlClickListener
import unnamed.ControlsAnimator
import unnamed.ControlsToggleCoroutine
import unnamed.CoroutineLauncher
import unnamed.DarkModeHelper
import unnamed.DelegateFactory
import unnamed.EditorClickListener
import unnamed.FunctionReference2
import kotlinx.coroutines.Job as JobHandle
import unnamed.KeyEventListener
import unnamed.LayoutChangeListener2
import unnamed.LazyHolder
import unnamed.LazyViewModel
import unnamed.LifecycleScope
import unnamed.ListCommitCallback
import unnamed.MediaIntentInfo
import unnamed.MediaItem2
import unnamed.MediaPagerAdapter
import unnamed.MediaSources
import unnamed.MenuClickListener
import unnamed.PageChangeCallback2
import unnamed.PageHolderCallback
import unnamed.PageScrollRunnable
import unnamed.PlaybackState
import unnamed.PlaybackStateCollector
import unnamed.PlayerBindingAction
import unnamed.PlayerViewModel
import unnamed.RootWindowInsets
import unnamed.ValueHolder
import unnamed.ViewCallbackRegistrar
import unnamed.ViewCompatHelper
import unnamed.ViewFinder
import unnamed.ViewModelDelegates
import unnamed.ViewModelOwnerAccessor
import unnamed.ViewModelProviderArg
import unnamed.ViewerBinding
import unnamed.ViewerCallback
import unnamed.ViewerFlagProvider
import unnamed.ViewerLoadCoroutine
import androidx.core.view.WindowInsetsCompat as WindowInsetsData

/**
 * Acts as the owner for inset dispatches through onMenuEvent and for remote keys on the scene
 * through onKeyEvent.
 */
class PhotoViewerFragment : BaseFragment(), MenuClickListener.Owner, KeyEventListener.Owner {
    /**
     * Set only in onCreateView and cleared as the very last step of onDestroyView. getBinding()
     * throws while it is null, so callbacks that can arrive without a view check this field first.
     */
    var viewBinding: ViewerBinding? = null

    val albumViewModelLazy: LazyViewModel<*> = ViewModelDelegates.viewModelLazy(
        this,
        AlbumViewModel::class,
        ViewModelOwnerAccessor(this, 0.toByte()),
        ViewModelOwnerAccessor(this, 1.toByte()),
        ViewModelProviderArg(19.toByte())
    )
    /**
     * Holds the list last passed to showItems and is seeded from the album view model in
     * onViewCreated. currentItem2 reads the adapter's differ list instead, which can lag behind
     * until a commit finishes.
     */
    var items: List<MediaItem2> = emptyList()
    lateinit var adapter: MediaPagerAdapter

    /**
     * Both holders share one owner lazy, so the player view model's store and its factory are
     * resolved from the same owner. LazyThreadSafetyMode.NONE skips synchronization, so the owner
     * must only be resolved on a single thread.
     */
    val playerViewModel: LazyViewModel<*> = run {
        val owner = lazy(
            LazyThreadSafetyMode.NONE,
            DelegateFactory(ViewModelOwnerAccessor(this, 2.toByte()), 24.toByte())
        )
        ViewModelDelegates.viewModelLazy(
            this,
            PlayerViewModel::class,
            LazyHolder(owner, 16.toByte()),
            LazyHolder(owner, 17.toByte()),
            ViewModelProviderArg(20.toByte())
        )
    }
    /**
     * Key of the item opened in the player view model, or null when nothing is loaded. It is
     * compared with the visible page's key to decide whether the adapter receives the player.
     */
    var currentKey: String? = null
    /**
     * Key of a video to start once. It is taken from the arguments only on a fresh start with
     * "startVideo", and refreshCurrentItem consumes it the first time it runs after the enter
     * animation.
     */
    var pendingKey: String? = null
    /**
     * Collector of the playback state. selectCurrentItem launches it at most once per view, it
     * survives clearCurrentItem, and onDestroyView cancels it.
     */
    var loadJob: JobHandle? = null
    var pageChangeCallback: PageChangeCallback2? = null
    /**
     * True while the opening scale animation runs. It pauses backdrop updates and keeps
     * refreshCurrentItem from posting the scroll runnable or starting the pending video.
     */
    var entering = false
    var slideshowActive = false
    var slideshowJob: JobHandle? = null
    var controlsJob: JobHandle? = null
    /**
     * Last icon state written to the rating and favourite buttons. Null means no icon has been
     * written yet, so the next update always writes one. onDestroyView resets both, so a recreated
     * view gets fresh icons.
     */
    var starred: Boolean? = null
    var favorite: Boolean? = null
    var mediaChrome: AutoHideController? = null
    var pagerCoordinator: ControlsAnimator? = null
    /**
     * Null when the differ list is empty or the pager position falls outside it, for example
     * position 5 in a 3-item list.
     */
    val currentItem2: MediaItem2?
        get() = adapter.differ.currentList.getOrNull(getBinding().pager.currentItem) as MediaItem2?
    val tvMode = lazy(ViewerFlagProvider(this, 0.toByte()))
    val showStarCount = lazy(ViewerFlagProvider(this, 1.toByte()))
    /**
     * Pushed to the bars, the pager animator and the auto-hide controller through
     * updateControlsVisibility. It starts true, so the bars show first.
     */
    var controlsVisible: Boolean = true
    /**
     * refreshCurrentItem posts this with a 120 ms delay, removing any earlier copy first.
     * onDestroyView also removes it, so at most one is pending at a time.
     */
    val pageScrollRunnable = PageScrollRunnable(this, 24.toByte())

    /**
     * Inflates the viewer layout and looks up every view the binding needs. The first missing ID
     * aborts with an exception that names it.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        // The override applies only to views inflated through the cloned inflater, so the
        // activity's own configuration stays untouched.
        var themedInflater = inflater
        if (!DarkModeHelper.followsSystemTheme()) {
            // Force the night UI mode for the viewer.
            val configuration = Configuration(themedInflater.context.resources.configuration).apply { uiMode = uiMode and 48.inv() or 32 }
            val wrapper = ContextThemeWrapper(themedInflater.context, 0).apply {
                applyOverrideConfiguration(configuration)
            }
            themedInflater = inflater.cloneInContext(wrapper)
        }
        val inflated = themedInflater.inflate(R.layout.v2_fragment_gallery_viewer, group, false)
        // i always holds the ID of the latest lookup, so when a lookup returns null, the exception
        // at the end names exactly that view.
        var i = R.id.viewer_actions
        val view_actions = ViewFinder.findChildViewById(inflated, i) as GlassCardLayout?
        if (view_actions != null) {
            i = R.id.viewer_back
            val view_back = ViewFinder.findChildViewById(inflated, i) as Button?
            if (view_back != null) {
                i = R.id.viewer_bottom
                val linearLayout = ViewFinder.findChildViewById(inflated, i) as LinearLayout?
                if (linearLayout != null) {
                    i = R.id.viewer_context_actions
                    val view_context_actions = ViewFinder.findChildViewById(inflated, i) as GlassCardLayout?
                    if (view_context_actions != null) {
                        i = R.id.viewer_delete
                        val view_delete = ViewFinder.findChildViewById(inflated, i) as Button?
                        if (view_delete != null) {
                            i = R.id.viewer_edit
                            val view_edit = ViewFinder.findChildViewById(inflated, i) as Button?
                            if (view_edit != null) {
                                i = R.id.viewer_external_edit
                                val viewerExternalEdit = ViewFinder.findChildViewById(inflated, i) as Button?
                                if (viewerExternalEdit != null) {
                                    i = R.id.viewer_favorite
                                    val viewerFavorite = ViewFinder.findChildViewById(inflated, i) as Button?
                                    if (viewerFavorite != null) {
                                        i = R.id.viewer_full_player
                                        val viewerFullPlayer = ViewFinder.findChildViewById(inflated, i) as Button?
                                        if (viewerFullPlayer != null) {
                                            i = R.id.viewer_info
                                            val viewerInfo = ViewFinder.findChildViewById(inflated, i) as Button?
                                            if (viewerInfo != null) {
                                                i = R.id.viewer_pager
                                                val viewerPager = ViewFinder.findChildViewById(inflated, i) as ViewPager2?
                                                if (viewerPager != null) {
                                                    i = R.id.viewer_rating
                                                    val viewerRating = ViewFinder.findChildViewById(inflated, i) as Button?
                                                    if (viewerRating != null) {
                                                        // The root is cast without a lookup and must itself
                                                        // be a LiquidSceneLayout. It is passed twice to the
                                                        // binding, once as the root and once as the scene
                                                        // layout.
                                                        val viewerRoot = inflated as LiquidSceneLayout
                                                        i = R.id.viewer_share
                                                        val viewerShare = ViewFinder.findChildViewById(inflated, i) as Button?
                                                        if (viewerShare != null) {
                                                            i = R.id.viewer_slideshow
                                                            val viewerSlideshow = ViewFinder.findChildViewById(inflated, i) as Button?
                                                            if (viewerSlideshow != null) {
                                                                i = R.id.viewer_subtitle
                                                                val viewerSubtitle = ViewFinder.findChildViewById(inflated, i) as TextView?
                                                                if (viewerSubtitle != null) {
                                                                    i = R.id.viewer_title
                                                                    val viewerTitle = ViewFinder.findChildViewById(inflated, i) as TextView?
                                                                    if (viewerTitle != null) {
                                                                        i = R.id.viewer_top_bar
                                                                        val viewerTopBar = ViewFinder.findChildViewById(inflated, i) as LinearLayout?
                                                                        if (viewerTopBar != null) {
                                                                            i = R.id.viewer_top_spacer
                                                                            val viewerTopSpacer = ViewFinder.findChildViewById(inflated, i) as Space?
                                                                            if (viewerTopSpacer != null) {
                                                                                i = R.id.viewer_video_error
                                                                                val viewerVideoError = ViewFinder.findChildViewById(inflated, i) as TextView?
                                                                                if (viewerVideoError != null) {
                                                                                    i = R.id.viewer_video_play
                                                                                    val viewerVideoPlay = ViewFinder.findChildViewById(inflated, i) as Button?
                                                                                    if (viewerVideoPlay != null) {
                                                                                        viewBinding = ViewerBinding(viewerRoot, view_back, linearLayout, view_context_actions, view_delete, view_edit, viewerExternalEdit, viewerFavorite, viewerFullPlayer, viewerInfo, viewerPager, viewerRating, viewerRoot, viewerShare, viewerSlideshow, viewerSubtitle, viewerTitle, viewerTopBar, viewerTopSpacer, viewerVideoError, viewerVideoPlay)
                                                                                        return getBinding().root
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: ".plus(inflated.resources.getResourceName(i)))
    }

    /**
     * Tears down in dependency order. It clears the slideshow flag and the collector, then
     * releases the player while the adapter still exists, then detaches the pager callbacks and
     * the adapter before super. The binding goes last because every step above reads it through
     * getBinding().
     */
    override fun onDestroyView() {
        slideshowActive = false
        loadJob?.cancel(null)
        loadJob = null
        clearCurrentItem()
        val pageCallback = pageChangeCallback
        if (pageCallback != null) {
            getBinding().pager.unregisterOnPageChangeCallback(pageCallback)
        }
        pageChangeCallback = null
        getBinding().pager.removeCallbacks(pageScrollRunnable)
        getBinding().pager.adapter = null
        getBinding().pager.animate().cancel()
        entering = false
        // Clearing the icon caches makes the next view write its icons afresh.
        starred = null
        favorite = null
        // Both hold views of the old hierarchy; onViewCreated builds new ones.
        mediaChrome = null
        pagerCoordinator = null
        super.onDestroyView()
        viewBinding = null
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val binding = getBinding()
        val topBar = binding.topBar
        ViewCompatHelper.setUpBar(topBar)
        val bottomBar: LinearLayout = binding.bottomBar
        ViewCompatHelper.setUpBar(bottomBar)
        val liquidSceneLayout: LiquidSceneLayout = binding.sceneLayout
        // The controller gets the activity and the scene layout, and later receives
        // controlsVisible through updateControlsVisibility and onResume.
        mediaChrome = AutoHideController(requireActivity(), liquidSceneLayout)
        val viewPager2 = binding.pager
        val viewLifecycleOwner = getViewLifecycleOwner()
        val callbackRegistrar = ViewCompatHelper.createControlsAnimator(liquidSceneLayout, viewPager2, topBar, bottomBar, viewLifecycleOwner)
        pagerCoordinator = callbackRegistrar
        // Runs right after the animator is created, so the bars, animator and controller start
        // from the same visibility.
        updateControlsVisibility()
        val activity = requireActivity() as ActivityCallbacks
        val arguments = requireArguments()
        var standalone = arguments.getBoolean("standalone")
        // A key saved by onSaveInstanceState wins over the argument, so after recreation the
        // viewer reopens on the page last shown. Without a saved key, the argument is used.
        val viewModeString = if (bundle != null) {
            bundle.getString("itemKey") ?: arguments.getString("itemKey")
        } else {
            arguments.getString("itemKey")
        }
        // Set only on a first creation with startVideo, so no video starts by itself after
        // recreation.
        pendingKey = if (bundle == null && arguments.getBoolean("startVideo")) viewModeString else null
        items = getAlbumViewModel().items
        val callback = ViewerCallback(this, 6.toByte())
        adapter = MediaPagerAdapter(callback,
            FunctionReference2(0, this, PhotoViewerFragment::class.java, "toggleControls", "toggleControls()V", 0, 29.toByte()),
        )
        getBinding().pager.adapter = adapter
        // On first creation only, the pager starts at 0.4 scale and grows to full size in 280 ms,
        // pivoting on the point the viewer was opened from.
        if (bundle == null) {
            val pagerAnim = getBinding().pager
            entering = true
            // Must come after setting entering, so backdrop updates pause for the whole animation.
            updateBackdropPause()
            pagerAnim.scaleX = 0.4f
            pagerAnim.scaleY = 0.4f
            // The pivot needs the pager's screen position and size, which exist only after layout.
            // Otherwise the same setup is deferred to a layout-change listener.
            if (pagerAnim.isLaidOut && !pagerAnim.isLayoutRequested) {
                val locationOnScreen = IntArray(2)
                pagerAnim.getLocationOnScreen(locationOnScreen)
                // originX is a screen coordinate; subtracting the pager's screen position makes it
                // local, and it is clamped to the width, defaulting to the centre. Example: origin
                // 300, pager at x 100 with width 400, gives pivot 200; origin 50 gives -50,
                // clamped to 0.
                pagerAnim.pivotX = (arguments.getFloat("originX", locationOnScreen[0] + pagerAnim.width / 2.0f) - locationOnScreen[0]).coerceIn(0.0f, pagerAnim.width.toFloat())
                pagerAnim.pivotY = (arguments.getFloat("originY", locationOnScreen[1] + pagerAnim.height / 2.0f) - locationOnScreen[1]).coerceIn(0.0f, pagerAnim.height.toFloat())
                pagerAnim.animate().scaleX(1.0f).scaleY(1.0f).setDuration(280L).setInterpolator(DecelerateInterpolator()).withEndAction(AnimationEndAction(this, pagerAnim, 13.toByte())).start()
            } else {
                pagerAnim.addOnLayoutChangeListener(
                    LayoutChangeListener2(
                        arguments,
                        this,
                        pagerAnim,
                        0.toByte()
                    )
                )
            }
        }
        // Keeps one page bound on each side. Saving is disabled because the position comes back
        // through "itemKey" rather than the pager's own state.
        getBinding().pager.setOffscreenPageLimit(1)
        getBinding().pager.setSaveEnabled(false)
        // With an empty list, nothing is submitted here.
        if (items.isNotEmpty()) {
            showItems(viewModeString, items)
        }
        // Kept in a field so onDestroyView can unregister the same instance.
        val pageCallback = PageChangeCallback2(this)
        pageChangeCallback = pageCallback
        getBinding().pager.registerOnPageChangeCallback(pageCallback)
        ViewCallbackRegistrar.setOnApplyWindowInsetsListener(getBinding().sceneLayout, MenuClickListener(this, 25.toByte()))
        val window = requireActivity().window
        // Applies the window's current insets at once, so the bars are padded immediately.
        // requestApplyInsets then asks for a fresh dispatch to the listener.
        val rootInsets = RootWindowInsets.fromView(window.decorView)
        if (rootInsets != null) {
            applyWindowInsets(rootInsets)
        }
        getBinding().sceneLayout.requestApplyInsets()
        getBinding().backButton.setOnClickListener(BackClickListener(activity, 1.toByte()))
        getBinding().backButton.setVisibility(if (isTvMode()) 8 else 0)
        getBinding().topSpacer.visibility = if (isTvMode()) 8 else 0
        if (isTvMode()) {
            // Only in TV mode is the scene layout added to BackdropRegistry.registeredViews.
            BackdropRegistry.registeredViews.put(getBinding().sceneLayout, true)
        }
        // The buttons share one listener class, told apart by the byte tag. Full player and delete
        // use a listener that also holds the activity.
        getBinding().shareButton.setOnClickListener(ControlClickListener(this, 0.toByte()))
        getBinding().favoriteButton.setOnClickListener(ControlClickListener(this, 1.toByte()))
        getBinding().externalEditButton.setOnClickListener(ControlClickListener(this, 2.toByte()))
        getBinding().ratingButton.setOnClickListener(ControlClickListener(this, 3.toByte()))
        getBinding().editButton.setOnClickListener(ControlClickListener(this, 4.toByte()))
        getBinding().infoButton.setOnClickListener(ControlClickListener(this, 5.toByte()))
        getBinding().videoPlayButton.setOnClickListener(ControlClickListener(this, 6.toByte()))
        getBinding().fullPlayerButton.setOnClickListener(EditorClickListener(this, activity, 0.toByte()))
        getBinding().deleteButton.setOnClickListener(EditorClickListener(this, activity, 1.toByte()))
        // Delete visibility follows the "standalone" argument.
        getBinding().deleteButton.visibility = if (standalone) 8 else 0
        getBinding().slideshowButton.setOnClickListener(ControlClickListener(this, 7.toByte()))
        getBinding().sceneLayout.setOnKeyListener(KeyEventListener(this, 13.toByte()))
        val loadLifecycleOwner = getViewLifecycleOwner()
        // Runs in the view lifecycle's scope, so it ends with the view. It receives the standalone
        // flag, the start key, the activity and the arguments.
        CoroutineLauncher.launch(LifecycleScope.coroutineScope(loadLifecycleOwner.lifecycle), null, null, ViewerLoadCoroutine(this, standalone, viewModeString, activity, arguments, null, 1.toByte()), 3)
    }

    override fun onResume() {
        super.onResume()
        // The auto-hide controller resumes with the current visibility. Focus returns to the scene
        // so remote keys reach onKeyEvent.
        mediaChrome?.resume(controlsVisible)
        getBinding().sceneLayout.requestFocus()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        // Saves only the visible item's key, and only when both the view and the adapter exist.
        // onViewCreated reads it back as "itemKey".
        if (viewBinding != null && this::adapter.isInitialized) {
            val currentItem = currentItem2
            if (currentItem != null) {
                bundle.putString("itemKey", currentItem.key)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen stops the slideshow and releases the player, so playing again after
        // return needs a new selectCurrentItem.
        setSlideshowRunning(false)
        clearCurrentItem()
        mediaChrome?.pause()
    }

    /**
     * Pads the top bar by the bar insets plus the edge padding, and sets the bottom bar's bottom
     * margin from the bottom insets.
     */
    fun applyWindowInsets(insets: WindowInsetsData) {
        val insetsImpl = insets
        val barInsets = insetsImpl.getInsets(647)
        val systemBarCutoutInsets = insetsImpl
        val edgePadding = resources.getDimensionPixelSize(R.dimen.media_preview_edge_padding)
        getBinding().topBar.setPadding(barInsets.left + edgePadding, barInsets.top + edgePadding, barInsets.right + edgePadding, edgePadding)
        val systemGesturesInsets = systemBarCutoutInsets.getInsets(64)
        val controlsBasePadding = barInsets.bottom
        var dimensionPixelSize: Int
        // In TV mode, the margin is space_xl plus the bar's bottom inset.
        if (isTvMode()) {
            dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.space_xl)
            dimensionPixelSize += controlsBasePadding
        } else {
            val mediaControls: View = getBinding().bottomBar
            // Place the controls three quarters of the way from the smaller bottom inset to the bar inset.
            var bottomInset = systemGesturesInsets.bottom
            // Uses the smaller of the gesture and bar bottom insets. Example: bar 48 and gesture
            // 32 give 32; the gap of 16 adds 12, so 44, plus space_xs. With gesture 60 and bar 48,
            // the result is 48 plus space_xs.
            if (systemGesturesInsets.bottom > controlsBasePadding) {
                bottomInset = controlsBasePadding
            }
            val diff = controlsBasePadding - bottomInset
            bottomInset += (diff * 3) / 4

            var spacing = mediaControls.resources.getDimensionPixelSize(R.dimen.space_xs)
            spacing = spacing + bottomInset
            dimensionPixelSize = spacing
        }
        val currentParams = getBinding().bottomBar.layoutParams
        // Layout params are reassigned only when the margin actually changes, because that
        // assignment requests a new layout and insets can be dispatched many times.
        if ((currentParams as ViewGroup.MarginLayoutParams).bottomMargin != dimensionPixelSize) {
            val layoutParams = getBinding().bottomBar.layoutParams
            if (layoutParams != null) {
                (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = dimensionPixelSize
                getBinding().bottomBar.layoutParams = layoutParams
            } else {
                throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.MarginLayoutParams")
            }
        }
    }

    /**
     * Throws IllegalStateException when there is no view. Anything posted or launched must stop
     * before viewBinding is cleared.
     */
    fun getBinding(): ViewerBinding = checkNotNull(viewBinding)

    /** The window insets of the scene (kind 25). */
    override fun onMenuEvent(kind: Int, value: Any?) {
        // Inset dispatches that arrive after the view is gone are dropped.
        if (viewBinding != null) applyWindowInsets(value as WindowInsetsData)
    }

    /** Remote keys on the scene (kind 13): left and right page while the controls are hidden, the centre key shows them. */
    override fun onKeyEvent(kind: Int, view: View, keyCode: Int, event: android.view.KeyEvent): Boolean {
        // Acts only on key-down, and only while the controls are hidden. With the bars shown,
        // returning false leaves the keys unconsumed for the buttons.
        if (event.action != android.view.KeyEvent.ACTION_DOWN || controlsVisible) return false
        val pager = getBinding().pager
        return when (keyCode) {
            android.view.KeyEvent.KEYCODE_DPAD_LEFT -> { pager.setCurrentItem(pager.currentItem - 1, true); true }
            android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> { pager.setCurrentItem(pager.currentItem + 1, true); true }
            android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_ENTER -> { toggleControls(); true }
            else -> false
        }
    }

    fun isTvMode(): Boolean = tvMode.value as Boolean

    fun getAlbumViewModel(): AlbumViewModel = albumViewModelLazy.value as AlbumViewModel

    /**
     * Flips visibility and pushes it everywhere. scheduleHideControls(false) then only cancels any
     * pending auto-hide job.
     */
    fun toggleControls() {
        controlsVisible = !controlsVisible
        updateControlsVisibility()
        if (currentKey != null) {
            (playerViewModel.value as PlayerViewModel).playbackState.value as PlaybackState
        }
        scheduleHideControls(false)
    }

    fun openInEditor(item: MediaItem2) {
        // Pauses only when a video is loaded. A blank MIME type falls back to a wildcard type
        // chosen by whether the item is a video.
        if (currentKey != null) {
            (playerViewModel.value as PlayerViewModel).player.pause()
        }
        val mimeType = if (item.mimeType.isBlank()) {
            if (item.isVideo()) "video/*" else "image/*"
        } else {
            item.mimeType
        }
        val context = requireContext()
        val uri = item.uri
        // Non-content URIs, and content URIs that no app accepts or that throw a
        // SecurityException, all end at the "editor unavailable" message.
        if (uri.getScheme() == "content") {
            val intent = Intent("android.intent.action.EDIT").apply {
                setDataAndType(uri, mimeType)
                addFlags(1)
            }
            try {
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.media_open_editor)))
                // A successful start returns before the message.
                return
            } catch (e: ActivityNotFoundException) {
                // Fall through.
            } catch (e: SecurityException) {
                // Fall through.
            }
        }
        (requireActivity() as ActivityCallbacks).showMessage(R.string.media_editor_unavailable)
    }

    /**
     * Only video items start playback. The same key resumes the loaded player, while a new key
     * opens a fresh media source from the item's URI.
     */
    fun selectCurrentItem() {
        val item = currentItem2 ?: return
        if (!item.isVideo()) return
        val key = item.key
        pendingKey = null
        val playerViewModel = playerViewModel.value as PlayerViewModel
        val stateFlow = playerViewModel.playbackState
        // The collector starts on the first video selection and stays alive until onDestroyView.
        if (loadJob == null) {
            val viewLifecycleOwner = getViewLifecycleOwner()
            loadJob = CoroutineLauncher.launch(LifecycleScope.coroutineScope(viewLifecycleOwner.lifecycle), null, null, PlaybackStateCollector(this, playerViewModel, null), 3)
        }
        if (currentKey == key) {
            stateFlow.value as PlaybackState
            playerViewModel.play()
        } else {
            currentKey = key
            playerViewModel.open(MediaIntentInfo(MediaSources.fromUri(item.uri), 0))
        }
        // Updates the adapter right away from the current state instead of waiting for the
        // collector.
        applyPlaybackState(stateFlow.value as PlaybackState)
    }

    /**
     * Always cancels the auto-hide job, even when nothing is loaded. With an item loaded, it
     * detaches the player from the adapter and from each bound page, then releases the player view
     * model. A second call only cancels the job, because currentKey is already null.
     */
    fun clearCurrentItem() {
        controlsJob?.cancel(null)
        if (currentKey == null) return
        currentKey = null
        adapter.playingKey = null
        adapter.player = null
        adapter.playbackStarted = false
        for (holder in adapter.boundHolders) {
            (holder as PageHolderCallback).updatePlayback()
        }
        (playerViewModel.value as PlayerViewModel).release()
    }

    fun updateControlsVisibility() {
        // In TV mode, hiding the controls first moves focus to the scene, so remote keys keep
        // reaching onKeyEvent instead of a hidden button.
        if (!controlsVisible && isTvMode()) {
            getBinding().sceneLayout.requestFocus()
        }
        getBinding().topBar.setVisibility(if (controlsVisible) 0 else 8)
        getBinding().bottomBar.visibility = if (controlsVisible) 0 else 8
        val animator = pagerCoordinator
        if (animator != null) {
            animator.setControlsVisible(controlsVisible)
        }
        val controller = mediaChrome
        if (controller != null) {
            controller.setVisible(controlsVisible)
        }
    }

    /**
     * Brings the chrome in line with the visible page. The key is read before clearCurrentItem,
     * and the player is released whenever the loaded key differs from the visible page's key.
     */
    fun refreshCurrentItem() {
        val key = currentItem2?.key
        if (currentKey != key) {
            clearCurrentItem()
        }
        val item = currentItem2
        if (item != null) {
            // Items with a positive dateTaken show the formatted date as the title and the time as
            // the subtitle. Others show displayName and hide the subtitle.
            val hasDate = item.dateTaken() > 0L
            val textView: TextView = getBinding().titleView
            val text = if (hasDate) {
                DateUtils.formatDateTime(requireContext(), item.dateTaken(), 20)
            } else {
                item.displayName
            }
            // Text is written only when it differs, sparing a relayout when the page did not
            // change.
            if (textView.getText().toString() != text) {
                getBinding().titleView.setText(text)
            }
            getBinding().subtitleView.visibility = if (hasDate) 0 else 8
            if (hasDate) {
                val timeText = DateUtils.formatDateTime(requireContext(), item.dateTaken(), 1)
                if (getBinding().subtitleView.getText().toString() != timeText) {
                    getBinding().subtitleView.setText(timeText)
                }
            }

            // Slideshow shows only for non-videos while enabled, and edit only for non-videos when
            // showStarCount is true. contextActions shows if it holds a video or a visible
            // slideshow or edit button.
            getBinding().slideshowButton.visibility = if (!item.isVideo() && getBinding().slideshowButton.isEnabled) 0 else 8
            getBinding().editButton.visibility = if (!item.isVideo() && (showStarCount.value as Boolean)) 0 else 8
            getBinding().videoPlayButton.visibility = if (item.isVideo()) 0 else 8
            getBinding().fullPlayerButton.visibility = if (item.isVideo()) 0 else 8
            getBinding().contextActions.visibility = if (item.isVideo() || getBinding().slideshowButton.getVisibility() == 0 || getBinding().editButton.visibility == 0) 0 else 8
            // Landing on a video stops a running slideshow.
            if (item.isVideo()) setSlideshowRunning(false)
            // Only read the playback state when the player view model already exists.
            val stateFlow = if (playerViewModel.cached != null) (playerViewModel.value as PlayerViewModel).playbackState else null
            val playbackState = stateFlow?.value as PlaybackState?
            applyPlaybackState(playbackState)
            updateFavoriteButton()
            updateStarButton()
        }
        // While entering, nothing is posted and pendingKey waits for a later call. Afterwards
        // pendingKey is cleared even when it does not match. Example: pending "a" while page "b"
        // shows is dropped without playing.
        if (!entering) {
            getBinding().pager.removeCallbacks(pageScrollRunnable)
            getBinding().pager.postDelayed(pageScrollRunnable, 120L)
            val startKey = pendingKey
            pendingKey = null
            if (startKey != null && startKey == key) selectCurrentItem()
        }
    }

    /**
     * Skipped while the pager scroll state is nonzero. The adapter gets the player only when the
     * loaded key equals the visible page's key; otherwise both player and playingKey are cleared.
     * Each bound page is then refreshed.
     */
    fun applyPlaybackState(state: PlaybackState?) {
        if (getBinding().pager.getScrollState() != 0) return
        val matchesKey = currentKey != null && currentKey == currentItem2?.key
        val player: Player? = if (matchesKey) (playerViewModel.value as PlayerViewModel).player else null
        adapter.playingKey = if (matchesKey) currentKey else null
        adapter.player = player
        adapter.playbackStarted = false
        for (holder in adapter.boundHolders) {
            (holder as PageHolderCallback).updatePlayback()
        }
        // The screen stays on only while a slideshow runs.
        getBinding().sceneLayout.keepScreenOn = slideshowActive
        val playDescription = getString(R.string.video_player_play)
        // Icon and descriptions are rewritten only when the description differs.
        if (getBinding().videoPlayButton.getContentDescription() != playDescription) {
            getBinding().videoPlayButton.setIconResource(R.drawable.v2_ic_media_play)
            getBinding().videoPlayButton.setContentDescription(playDescription)
            getBinding().videoPlayButton.setTooltipText(playDescription)
        }
        getBinding().videoErrorView.visibility = 8
        scheduleHideControls(false)
    }

    fun setSlideshowRunning(running: Boolean) {
        // Returns when the state is unchanged, when there is no view, or when starting while the
        // button is disabled. The old job is cancelled before any new one.
        if (running == slideshowActive || viewBinding == null || (running && !getBinding().slideshowButton.isEnabled)) return
        slideshowJob?.cancel(null)
        slideshowJob = null
        slideshowActive = running
        getBinding().sceneLayout.keepScreenOn = running
        getBinding().slideshowButton.setIconResource(if (running) R.drawable.v2_ic_media_pause else R.drawable.v2_ic_media_slideshow)
        val pauseDescription = getString(if (running) R.string.video_player_pause else R.string.gallery_viewer_slideshow)
        getBinding().slideshowButton.setContentDescription(pauseDescription)
        getBinding().slideshowButton.setTooltipText(pauseDescription)
        if (running) {
            // Starting a slideshow hides visible controls first.
            if (controlsVisible) toggleControls()
            val viewLifecycleOwner = getViewLifecycleOwner()
            slideshowJob = CoroutineLauncher.launch(LifecycleScope.coroutineScope(viewLifecycleOwner.lifecycle), null, null, PlayerBindingAction(this, null, 24.toByte()), 3)
        }
    }

    /**
     * Backdrop updates pause during the opening animation and whenever the pager scroll state is
     * nonzero. Without a view, it returns without effect.
     */
    fun updateBackdropPause() {
        val binding = viewBinding ?: return
        binding.sceneLayout.setContentBackdropUpdatesPaused(entering || binding.pager.getScrollState() != 0)
    }

    fun updateFavoriteButton() {
        val item = currentItem2 ?: return
        // A favourite is a membership test on the album's favoriteKeys set, and the icon is
        // rewritten only when that result changes.
        val isFavorite = (getAlbumViewModel().favoriteKeys().value as Set<*>).contains(item.key)
        if (favorite != isFavorite) {
            favorite = isFavorite
            getBinding().favoriteButton.setIconResource(if (isFavorite) R.drawable.v2_ic_media_favorite else R.drawable.v2_ic_media_favorite_border)
        }
    }

    fun updateStarButton() {
        val item = currentItem2 ?: return
        // A missing rating or a rating of 0 counts as not starred, while 3 counts as starred. The
        // icon changes only when that flips.
        val value = ((getAlbumViewModel().repository.ratings.state as ValueHolder).value as Map<*, *>)[item.key] as Int?
        val isStarred = (value ?: 0) > 0
        if (starred != isStarred) {
            starred = isStarred
            getBinding().ratingButton.setIconResource(if (isStarred) R.drawable.v2_ic_media_star else R.drawable.v2_ic_media_star_border)
        }
    }

    fun scheduleHideControls(schedule: Boolean) {
        // Auto-hide starts only when requested, with the controls shown, outside TV mode and with
        // touch exploration off. In every other case the pending job is cancelled.
        if (!schedule || !controlsVisible || isTvMode()) {
            controlsJob?.cancel(null)
            return
        }
        val accessibilityManager = requireContext().getSystemService(AccessibilityManager::class.java)
        if (accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled) {
            controlsJob?.cancel(null)
            return
        }
        val job = controlsJob
        // An active job is left running, so repeated calls do not launch a second one.
        if (job != null && job.isActive) return
        val viewLifecycleOwner = getViewLifecycleOwner()
        controlsJob = CoroutineLauncher.launch(LifecycleScope.coroutineScope(viewLifecycleOwner.lifecycle), null, null, ControlsToggleCoroutine(this, null, 2.toByte()), 3)
    }

    fun showItems(key: String?, list: List<MediaItem2>) {
        items = list
        // A matching key picks its index. Otherwise the current pager position is clamped to the
        // new size: position 10 with 5 items gives 4. An empty list yields -1 unless no key
        // matched, as indexOfFirst returns -1.
        val adjusted = list.indexOfFirst { item -> item.key == key }
        val targetIdx = if (adjusted >= 0) adjusted else null
        val idx = targetIdx ?: getBinding().pager.getCurrentItem().coerceAtMost(list.size - 1)
        // The commit callback gets the chosen index and list, applied once the differ finishes.
        adapter.submitList(list, ListCommitCallback(this, idx, list, 6.toByte()))
    }
}
