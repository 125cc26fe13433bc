/*
 * Runs a fullscreen video player screen over the player held by the activity-scoped
 * PlayerViewModel. onCreateView inflates the layout in a forced night-mode configuration and looks
 * up every required child into a PlayerBinding; onViewCreated reads the media request from the
 * activity intent, initialises the player and wires click, key, slider, gesture, back, inset and
 * picture-in-picture listeners, then collects view-model state while STARTED. onStart attaches the
 * player to the PlayerView and onStop detaches it after saving progress. The flags
 * controlsVisible, locked and inPictureInPicture are shared by all control paths and feed
 * updateControlsVisibility, which shows or hides the bars and refreshes the progress labels. The
 * binding exists only between onCreateView and onDestroyView, so callbacks that can fire outside
 * that window check binding before touching views.
 */
package com.torlelio.superapp.product.videoplayer.v2.player

import android.app.PictureInPictureParams
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.icu.text.MeasureFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Rational
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.ui.PlayerView
import androidx.media3.ui.SubtitleView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.Slider
import com.torlelio.nextui.component.dialog.DialogFactory
import com.torlelio.nextui.component.progress.LiquidActivityIndicator
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.ActivityEventListener
import unnamed.AppPreferences
import unnamed.AutoHideController
import unnamed.BackCallback
import unnamed.BackdropRegistry
import unnamed.BaseFragment
import unnamed.ControlClickListener
import unnamed.ControlsAnimator
import unnamed.DarkModeHelper
import unnamed.DismissListener
import unnamed.FocusKeyListener
import unnamed.FragmentRunnable
import unnamed.FragmentValueProvider
import unnamed.GestureCallback
import unnamed.GestureController
import unnamed.GestureTouchListener
import unnamed.GlassGeometry
import unnamed.ItemChoiceListener
import unnamed.KeyEventListener
import unnamed.LayoutChangeListener
import unnamed.PickerContract
import unnamed.PipBuilderHelper
import unnamed.PipModeListener
import unnamed.PlaybackState
import unnamed.PlayerBinding
import unnamed.PlayerCallbacks
import unnamed.PlayerViewModel
import unnamed.RootWindowInsets
import unnamed.SliderChangeListener
import unnamed.SliderLabelFormatter
import unnamed.SliderTouchListener
import unnamed.SubtitleDelayListener
import unnamed.SurfaceBinding
import unnamed.TrackChoiceListener
import unnamed.ViewCompatHelper
import unnamed.ViewLookup
import androidx.core.view.WindowInsetsCompat as WindowInsetsData
import unnamed.readMediaRequest
import java.util.Locale
import kotlin.math.abs

/**
 * Fullscreen video player screen: binds the player layout to [PlayerViewModel] and handles key,
 * gesture and picture-in-picture controls.
 */
class VideoPlayerFragment : BaseFragment() {

    /**
     * Set at the end of onCreateView and cleared after super.onDestroyView; methods that can run
     * without a view test this for null instead of going through requireBinding.
     */
    var binding: PlayerBinding? = null
    /**
     * Scoped to the activity, so the same view model and player serve every view this fragment
     * creates while the activity lives.
     */
    val viewModel: PlayerViewModel by activityViewModels { PlayerViewModel.Factory }
    /**
     * Queried once on first access; the leanback feature switches layout, focus routing, back
     * handling, gestures and picture-in-picture support.
     */
    val isTvMode: Boolean by lazy {
        requireContext().packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    }
    /**
     * The requested overlay state; the bars are actually shown only when this is true, the screen
     * is unlocked and not in picture-in-picture (see updateControlsVisibility).
     */
    var controlsVisible = true
    val lazyValue by lazy(FragmentValueProvider(this, 6.toByte()))
    /**
     * While true, back only shows a HUD message, picture-in-picture entry is refused and the
     * unlock button is the only control that can appear.
     */
    var locked = false
    /**
     * Loaded from the "resize_mode" preference in onViewCreated, defaulting to 0.
     */
    var resizeMode = 0
    /**
     * When non-null, updateProgressUi shows this position instead of the player's current
     * position.
     */
    var seekOverride: Long? = null
    /**
     * Pending job that hides the HUD; showHud cancels and replaces it, so only the latest
     * message's timer runs.
     */
    var hudHideJob: Job? = null
    /**
     * Created in onViewCreated; onDestroyView detaches its touch listener and drops the reference.
     */
    var gestureController: GestureController? = null
    /**
     * Seeded from the activity in onViewCreated; while true the bars are hidden, the HUD is
     * suppressed and only the picture-in-picture position label is shown.
     */
    var inPictureInPicture = false
    /**
     * While true, user slider changes update the label without seeking and updateProgressUi leaves
     * the slider alone so it does not pull the thumb away from the finger.
     */
    var isScrubbing = false
    var playbackSpeed: Float? = null
    var autoHideController: AutoHideController? = null
    var controlsAnimator: ControlsAnimator? = null

    /**
     * Each of these caches the whole-second value last written to a label, so the text is
     * reformatted only when the second changes; -1 cannot match a real value and forces the first
     * write. lastScrubSecond is written both by the slider listener and by updateProgressUi.
     */
    var lastScrubSecond = -1L
    var lastDurationSecond = -1L
    /**
     * Used only by the picture-in-picture position label.
     */
    var lastPositionSecond = -1L

    /**
     * Registered as a property initializer, so it happens while the fragment is being constructed,
     * which the Activity Result API requires.
     */
    val pickerLauncher = registerForActivityResult(PickerContract(0.toByte()), PlayerCallbacks(this))
    /**
     * Held as a field so onDestroyView can remove the same instance it added; the same applies to
     * the next listener.
     */
    val pipModeListener = PipModeListener(this, 3.toByte())
    val visibilityListener = ActivityEventListener(this, 23.toByte())
    /**
     * Passed to the GestureController created in onViewCreated.
     */
    val gestureCallback = GestureCallback(this)

    /**
     * Throws IllegalStateException when read before onCreateView finishes or after onDestroyView.
     */
    val requireBinding: PlayerBinding get() = checkNotNull(binding)

    /**
     * Reached through the surface binding created from the player_surface view.
     */
    val playerView: PlayerView get() = requireBinding.playerSurface.playerView

    /**
     * Re-read from resources on every access.
     */
    val edgePadding: Int
        get() = resources.getDimensionPixelSize(R.dimen.media_preview_edge_padding)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The player always renders on a night-mode configuration.
        val themedInflater = if (DarkModeHelper.isNightModeActive()) {
            inflater
        } else {
            // Copies the configuration so the inflater's shared resources are not changed.
            val configuration = Configuration(inflater.context.resources.configuration)
            // Infix and/or apply left to right: the night bits are cleared and NIGHT_YES is set.
            // For example uiMode 0x11 (normal type, night no) becomes 0x11 and not 0x30 = 0x01,
            // then 0x01 or 0x20 = 0x21.
            configuration.uiMode =
                configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv() or Configuration.UI_MODE_NIGHT_YES
            // applyOverrideConfiguration must be called before the wrapper's resources are first
            // used, which is why it runs straight after construction.
            val wrapper = ContextThemeWrapper(inflater.context, 0)
            wrapper.applyOverrideConfiguration(configuration)
            // The cloned inflater resolves colors and drawables against the night configuration
            // for every view in this layout.
            inflater.cloneInContext(wrapper)
        }
        val view = themedInflater.inflate(R.layout.v2_fragment_video_player, container, false)
        // Updated before each lookup so that, if a lookup returns null and the block yields null,
        // the exception below names the view that was not found.
        var missingId = 0
        val bound: PlayerBinding? = run bind@{
            missingId = R.id.player_aspect
            val playerAspect = ViewLookup.findChildViewById<Button>(view, missingId) ?: return@bind null
            missingId = R.id.player_audio
            val playerAudio = ViewLookup.findChildViewById<Button>(view, missingId) ?: return@bind null
            missingId = R.id.player_back
            val playerBack = ViewLookup.findChildViewById<Button>(view, missingId) ?: return@bind null
            missingId = R.id.player_bottom
            val playerBottom = ViewLookup.findChildViewById<LinearLayout>(view, missingId) ?: return@bind null
            missingId = R.id.player_buffering
            val playerBuffering =
                ViewLookup.findChildViewById<LiquidActivityIndicator>(view, missingId) ?: return@bind null
            missingId = R.id.player_center
            val playerCenter = ViewLookup.findChildViewById<LinearLayout>(view, missingId) ?: return@bind null
            missingId = R.id.player_duration
            val playerDuration = ViewLookup.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.player_edit
            val playerEdit = ViewLookup.findChildViewById<Button>(view, missingId) ?: return@bind null
            missingId = R.id.player_error
            val playerError = ViewLookup.findChildViewById<LinearLayout>(view, missingId) ?: return@bind null
            missingId = R.id.player_error_message
            val playerErrorMessage = ViewLookup.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.player_error_next
            val playerErrorNext = ViewLookup.findChildViewById<Button>(view, missingId) ?: return@bind null
            missingId = R.id.player_error_retry
            val playerErrorRetry = ViewLookup.findChildViewById<Button>(view, missingId) ?: return@bind null
            missingId = R.id.player_error_title
            val playerErrorTitle = ViewLookup.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.player_forward
            val playerForward = ViewLookup.findChildViewById<Button>(view, missingId) ?: return@bind null
            missingId = R.id.player_gesture
            val playerGesture = ViewLookup.findChildViewById<View>(view, missingId) ?: return@bind null
            missingId = R.id.player_hud
            val playerHud = ViewLookup.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.player_lock
            val playerLock = ViewLookup.findChildViewById<Button>(view, missingId) ?: return@bind null
            missingId = R.id.player_metadata
            val playerMetadata = ViewLookup.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.player_more
            val playerMore = ViewLookup.findChildViewById<Button>(view, missingId) ?: return@bind null
            missingId = R.id.player_next
            val playerNext = ViewLookup.findChildViewById<Button>(view, missingId) ?: return@bind null
            missingId = R.id.player_picture
            val playerPicture = ViewLookup.findChildViewById<FrameLayout>(view, missingId) ?: return@bind null
            missingId = R.id.player_pip
            val playerPip = ViewLookup.findChildViewById<Button>(view, missingId) ?: return@bind null
            missingId = R.id.player_pip_position
            val playerPipPosition = ViewLookup.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.player_play_pause
            val playerPlayPause = ViewLookup.findChildViewById<Button>(view, missingId) ?: return@bind null
            missingId = R.id.player_position
            val playerPosition = ViewLookup.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.player_previous
            val playerPrevious = ViewLookup.findChildViewById<Button>(view, missingId) ?: return@bind null
            missingId = R.id.player_rewind
            val playerRewind = ViewLookup.findChildViewById<Button>(view, missingId) ?: return@bind null
            // The root is cast, not looked up, so a root of another type fails with
            // ClassCastException instead of the missing-view path.
            val playerRoot = view as LiquidSceneLayout
            missingId = R.id.player_seek
            val playerSeek = ViewLookup.findChildViewById<Slider>(view, missingId) ?: return@bind null
            missingId = R.id.player_speed
            val playerSpeed = ViewLookup.findChildViewById<Button>(view, missingId) ?: return@bind null
            missingId = R.id.player_subtitles
            val playerSubtitles = ViewLookup.findChildViewById<Button>(view, missingId) ?: return@bind null
            missingId = R.id.player_surface
            val surfaceView = ViewLookup.findChildViewById<View>(view, missingId) ?: return@bind null
            // Wraps the surface view; playerView is taken from this binding.
            val playerSurface = SurfaceBinding.bind(surfaceView)
            missingId = R.id.player_timeline_surface
            // Only checked for presence; the result is not stored in the binding.
            ViewLookup.findChildViewById<GlassCardLayout>(view, missingId) ?: return@bind null
            missingId = R.id.player_title
            val playerTitle = ViewLookup.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.player_top
            val playerTop = ViewLookup.findChildViewById<LinearLayout>(view, missingId) ?: return@bind null
            missingId = R.id.player_unlock
            val playerUnlock = ViewLookup.findChildViewById<Button>(view, missingId) ?: return@bind null
            PlayerBinding(
                playerRoot, playerAspect, playerAudio, playerBack,
                playerBottom, playerBuffering, playerCenter, playerDuration,
                playerEdit, playerError, playerErrorMessage, playerErrorNext,
                playerErrorRetry, playerErrorTitle, playerForward, playerGesture, playerHud,
                playerLock, playerMetadata, playerMore, playerNext,
                playerPicture, playerPip, playerPipPosition, playerPlayPause,
                playerPosition, playerPrevious, playerRewind, playerRoot,
                playerSeek, playerSpeed, playerSubtitles, playerSurface, playerTitle,
                playerTop, playerUnlock
            )
        }
        // Fails fast with the resource name, e.g. "Missing required view with ID: …/player_seek",
        // rather than leaving a half-bound screen.
        if (bound == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        binding = bound
        return requireBinding.rootView
    }

    override fun onDestroyView() {
        // The activity outlives this view, so listeners registered on it in onViewCreated must be
        // removed here or they would keep calling into a fragment without a binding.
        val activity: ComponentActivity = requireActivity()
        activity.removeOnPictureInPictureModeChangedListener(pipModeListener)
        activity.removeOnUserLeaveHintListener(visibilityListener)
        // Clears the touch listener and the target so the controller no longer references the
        // destroyed gesture view.
        gestureController?.let { controller ->
            controller.targetView?.setOnTouchListener(null)
            controller.targetView = null
        }
        gestureController = null
        // Resetting the scrub flag and the second caches makes a recreated view write all labels
        // afresh.
        isScrubbing = false
        lastScrubSecond = -1L
        lastDurationSecond = -1L
        lastPositionSecond = -1L
        hudHideJob?.cancel()
        autoHideController = null
        controlsAnimator = null
        super.onDestroyView()
        // After this, any access through requireBinding throws until onCreateView runs again.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        val slider = requireBinding.playerSeek
        // The inactive track tint is applied immediately and the same color list is handed to a
        // runnable posted to the slider's message queue, which runs after the current UI work.
        val inactiveColor = ColorStateList.valueOf(requireContext().getColor(R.color.media_seek_inactive))
        slider.setTrackInactiveTintList(inactiveColor)
        slider.post(FragmentRunnable(this, inactiveColor, 26.toByte()))
        // The player is bound to the view only between onStart and onStop.
        playerView.player = viewModel.player
        showControlsIfUnlocked()
        // On TV play/pause takes focus; if it cannot, focus falls back to the root.
        if (isTvMode && requireBinding.playerPlayPause.requestFocus()) return
        requireBinding.playerRoot.requestFocus()
    }

    override fun onStop() {
        super.onStop()
        // Progress is saved on every stop, including configuration changes.
        viewModel.savePlaybackProgress()
        // During a rotation or other configuration change playback continues; any other stop
        // pauses it.
        if (!requireActivity().isChangingConfigurations) viewModel.player.pause()
        playerView.player = null
        // The screen may sleep once the player is detached.
        playerView.keepScreenOn = false
        autoHideController?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fades in only on a fresh creation, not when restoring saved state.
        if (savedInstanceState == null) {
            view.alpha = 0f
            view.animate().alpha(1f).setDuration(240L).start()
        }
        val activity = requireActivity()
        // Read before any visibility update so the first updateControlsVisibility call sees the
        // real picture-in-picture state.
        inPictureInPicture = activity.isInPictureInPictureMode
        val mediaRequest = readMediaRequest(activity.intent)
        // Without a media request there is nothing to play, so the activity finishes and no
        // listeners are wired.
        if (mediaRequest == null) {
            activity.finish()
            return
        }
        val preferences = AppPreferences.getInstance().store.prefs as SharedPreferences
        resizeMode = preferences.getInt("resize_mode", 0)
        // The stored scale multiplies the default fraction of view height, e.g. a scale of 1.5
        // gives 1.5 × 0.0533 ≈ 0.08; with no stored value the default size is kept.
        playerView.subtitleView?.setFractionalTextSize(
            (AppPreferences.getInstance().store.prefs as SharedPreferences).getFloat("subtitle_scale", 1f) *
                SubtitleView.DEFAULT_TEXT_SIZE_FRACTION
        )
        // Initialised before the listeners below capture viewModel.player.
        viewModel.initializePlayer(mediaRequest)
        if (isTvMode) {
            // On TV the center transport row moves into the bottom dock.
            val tvBinding = requireBinding
            val center = tvBinding.playerCenter
            // A view can have only one parent, so it is removed from the root before being added
            // at index 0 of the bottom dock, above that dock's other children.
            tvBinding.playerRoot.removeView(center)
            val bottom = tvBinding.playerBottom
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER_HORIZONTAL
            params.bottomMargin = resources.getDimensionPixelSize(R.dimen.space_sm)
            bottom.addView(center, 0, params)
        }
        val controls = requireBinding
        val root = controls.playerRoot
        autoHideController = AutoHideController(activity, root)
        // The returned animator is driven by updateControlsVisibility to show or hide the top and
        // bottom bars.
        controlsAnimator = GlassGeometry.attachControls(
            root,
            controls.playerPicture,
            controls.playerTop,
            controls.playerBottom,
            viewLifecycleOwner
        )
        GlassGeometry.applySurface(requireBinding.playerCenter)
        requireBinding.playerBack.isVisible = !isTvMode
        if (isTvMode) {
            BackdropRegistry.registeredViews[requireBinding.playerRoot] = true
        }
        GlassGeometry.applySurface(requireBinding.playerHud)
        GlassGeometry.applySurface(requireBinding.playerPipPosition)
        GlassGeometry.applySurface(requireBinding.playerErrorTitle)
        GlassGeometry.applySurface(requireBinding.playerErrorMessage)
        requireBinding.playerBuffering.setColor(Color.WHITE)
        // Insets from later dispatches arrive through this listener; the current root insets are
        // applied at once so padding is right before the first dispatch, and requestApplyInsets
        // then asks for a fresh pass.
        ViewCompatHelper.setOnApplyWindowInsetsListener(requireBinding.playerRoot, PlayerCallbacks(this))
        val rootInsets = RootWindowInsets.of(requireActivity().window.decorView)
        if (rootInsets != null) {
            applyWindowInsets(rootInsets)
        }
        requireBinding.playerRoot.requestApplyInsets()
        // Captured once; the previous/next and edit lambdas and the slider listener all act on
        // this player instance.
        val player = viewModel.player
        requireBinding.playerBack.setOnClickListener(ControlClickListener(this, 13.toByte()))
        requireBinding.playerPlayPause.setOnClickListener(ControlClickListener(this, 7.toByte()))
        requireBinding.playerRewind.setOnClickListener(ControlClickListener(this, 8.toByte()))
        requireBinding.playerForward.setOnClickListener(ControlClickListener(this, 9.toByte()))
        requireBinding.playerPrevious.setOnClickListener { player.seekToPreviousMediaItem() }
        requireBinding.playerNext.setOnClickListener { player.seekToNextMediaItem() }
        requireBinding.playerSubtitles.setOnClickListener(ControlClickListener(this, 10.toByte()))
        requireBinding.playerAudio.setOnClickListener(ControlClickListener(this, 11.toByte()))
        // Only content URIs are handed to an editor, with read permission granted; any other
        // scheme, no matching app or a rejected URI ends at the "editor unavailable" HUD message.
        // Playback is paused first and picture-in-picture parameters are refreshed.
        requireBinding.playerEdit.setOnClickListener {
            val mediaItem = player.currentMediaItem ?: return@setOnClickListener
            player.pause()
            if (binding != null && isPipSupported()) {
                requireActivity().setPictureInPictureParams(buildPipParams())
            }
            val context = requireContext()
            // The media id is treated as the media URI, e.g. a "file" or "https" id skips the
            // editor attempt.
            val uri = Uri.parse(mediaItem.mediaId)
            if (uri.scheme == "content") {
                val intent = Intent(Intent.ACTION_EDIT)
                intent.setDataAndType(uri, "video/*")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                try {
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.media_open_editor)))
                    return@setOnClickListener
                } catch (e: ActivityNotFoundException) {
                    // No editor available: fall through to the HUD message.
                } catch (e: SecurityException) {
                    // The editor refused the URI: fall through to the HUD message.
                }
            }
            showHudMessageRes(R.string.media_editor_unavailable)
        }
        requireBinding.playerSpeed.setOnClickListener(ControlClickListener(this, 12.toByte()))
        requireBinding.playerMore.setOnClickListener(ControlClickListener(this, 0.toByte()))
        requireBinding.playerAspect.setOnClickListener(ControlClickListener(this, 1.toByte()))
        requireBinding.playerPip.setOnClickListener(ControlClickListener(this, 2.toByte()))
        requireBinding.playerLock.setOnClickListener(ControlClickListener(this, 3.toByte()))
        requireBinding.playerUnlock.setOnClickListener(ControlClickListener(this, 4.toByte()))
        requireBinding.playerErrorRetry.setOnClickListener(ControlClickListener(this, 5.toByte()))
        requireBinding.playerErrorNext.setOnClickListener(ControlClickListener(this, 6.toByte()))

        // Only user changes act: values set by updateProgressUi arrive with fromUser false and
        // cause no seek. For a drag to 83 400 ms, lastScrubSecond becomes 83 and the label reads
        // "01:23"; the seek happens here only when not in a touch scrub, and the cached second
        // stops updateProgressUi from rewriting it.
        requireBinding.playerSeek.addOnChangeListener(SliderChangeListener { _, value, fromUser ->
            if (fromUser) {
                val position = value.toLong()
                lastScrubSecond = position / 1_000L
                requireBinding.playerPosition.text =
                    DateUtils.formatElapsedTime(position.coerceAtLeast(0L) / 1_000L)
                if (!isScrubbing) {
                    player.seekTo(position)
                    scheduleAutoHide()
                }
            }
        })
        // Builds an explicit D-pad focus graph for TV: the transport row goes up to subtitles and
        // down to the seek bar, the seek bar goes up to play/pause and down to speed, and speed,
        // aspect and edit go back up to the seek bar.
        if (isTvMode) {
            val focusBinding = requireBinding
            val speed = focusBinding.playerSpeed
            val subtitles = focusBinding.playerSubtitles
            val seek = focusBinding.playerSeek
            val playPause = focusBinding.playerPlayPause
            listOf(
                focusBinding.playerPrevious,
                focusBinding.playerRewind,
                playPause,
                focusBinding.playerForward,
                focusBinding.playerNext
            ).forEach { button ->
                button.nextFocusUpId = subtitles.id
                button.nextFocusDownId = seek.id
            }
            subtitles.nextFocusDownId = playPause.id
            focusBinding.playerAudio.nextFocusDownId = playPause.id
            seek.nextFocusUpId = playPause.id
            seek.nextFocusDownId = speed.id
            speed.nextFocusUpId = seek.id
            focusBinding.playerAspect.nextFocusUpId = seek.id
            focusBinding.playerEdit.nextFocusUpId = seek.id
            // The seek bar also gets its own key listener on TV, built with this binding.
            seek.setOnKeyListener(FocusKeyListener(this, focusBinding, 3.toByte()))
        }

        requireBinding.playerSeek.setLabelFormatter(SliderLabelFormatter(12.toByte()))
        // The touch listener receives the player and this fragment.
        requireBinding.playerSeek.addOnSliderTouchListener(SliderTouchListener(player, this))

        // The controller is created on every device, though on TV its target view is hidden below
        // and receives no touches.
        val controller = GestureController(requireContext(), activity.window, gestureCallback)
        val gestureView = requireBinding.playerGesture
        controller.targetView = gestureView
        gestureView.setOnTouchListener(GestureTouchListener(controller, 3.toByte()))
        gestureController = controller
        requireBinding.playerGesture.isVisible = !isTvMode
        if (!isTvMode) {
            // On non-TV devices, key presses that reach the root go through a key listener built
            // with this fragment.
            requireBinding.playerRoot.setOnKeyListener(KeyEventListener(this, 15.toByte()))
        }
        requireBinding.playerRoot.addOnLayoutChangeListener(LayoutChangeListener(this, 21.toByte()))

        // Tied to the view lifecycle, so the callback is removed automatically when the view is
        // destroyed.
        activity.onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackCallback(this))
        activity.addOnPictureInPictureModeChangedListener(pipModeListener)
        activity.addOnUserLeaveHintListener(visibilityListener)
        // isPipSupported is false on TV, so the button never shows there.
        requireBinding.playerPip.isVisible = isPipSupported()
        requireBinding.playerLock.isVisible = !isTvMode
        updateControlsVisibility()
        // repeatOnLifecycle collects only while the view is STARTED, cancelling on stop and
        // restarting on start, so updateMetadata never runs against a stopped screen.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state -> updateMetadata(state) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Tells the auto-hide controller whether the overlay is showing when the host resumes.
        autoHideController?.notifyHostResumed(isOverlayVisible())
    }

    /**
     * Enters picture-in-picture only with a view, platform support, an unlocked screen and not
     * already being in that mode.
     */
    fun enterPipIfAllowed() {
        if (binding != null && isPipSupported() && !locked) {
            if (!inPictureInPicture) {
                requireActivity().enterPictureInPictureMode(buildPipParams())
            }
        }
    }

    /**
     * Order matters: a locked screen never exits; on TV with controls visible the first back only
     * hides them and a second back finishes the activity.
     */
    fun handleBack() {
        if (locked) {
            showHudMessageRes(R.string.video_player_locked)
            return
        }
        if (isTvMode && controlsVisible) {
            hideControls()
            return
        }
        requireActivity().finish()
    }

    fun buildPipParams(): PictureInPictureParams {
        // 16/9 ≈ 1.778 lies inside the clamp range, so it passes unchanged and becomes
        // Rational(1777, 1000) after truncation.
        val ratio = (16f / 9).coerceIn(0.418f, 2.39f)
        val builder = PictureInPictureParams.Builder()
            .setAspectRatio(Rational((ratio * 1000f).toInt(), 1000))
            .setActions(emptyList())
        // The helper configures the builder only on API 31 and later.
        if (Build.VERSION.SDK_INT >= 31) {
            PipBuilderHelper.configure(builder)
        }
        return builder.build()
    }

    /**
     * False on TV even when the platform feature is present.
     */
    fun isPipSupported(): Boolean =
        !isTvMode && requireContext().packageManager.hasSystemFeature("android.software.picture_in_picture")

    fun updateMetadata(state: PlaybackState) {
        var title = state.title
        // An empty title falls back to the app name.
        if (title.isEmpty()) {
            title = getString(R.string.video_player_app_name)
        }
        // Text is compared before setting so unchanged state emissions do not reassign the view.
        if (requireBinding.playerTitle.text.toString() != title) {
            requireBinding.playerTitle.text = title
        }
        val metadata = ""
        if (requireBinding.playerMetadata.text.toString() != metadata) {
            requireBinding.playerMetadata.text = metadata
        }
        requireBinding.playerMetadata.isVisible = metadata.isNotEmpty()
        val playLabel = getString(R.string.video_player_play)
        // The content description doubles as a marker of the current icon, so the icon,
        // description and tooltip are rewritten only when they differ.
        if (requireBinding.playerPlayPause.contentDescription != playLabel) {
            requireBinding.playerPlayPause.setIconResource(R.drawable.v2_ic_media_play)
            requireBinding.playerPlayPause.contentDescription = playLabel
            requireBinding.playerPlayPause.tooltipText = playLabel
        }
        requireBinding.playerPrevious.isEnabled = false
        requireBinding.playerNext.isEnabled = false
        playerView.keepScreenOn = false
        // Checked before updateControlsVisibility hides the error panel; if that panel held focus
        // on TV, focus is moved to play/pause so it is not lost.
        val refocus = isTvMode && requireBinding.playerError.hasFocus()
        updateControlsVisibility()
        if (refocus) {
            requireBinding.playerPlayPause.requestFocus()
        }
        applyVideoScale()
        // The picture-in-picture parameters are refreshed on every state emission.
        if (binding != null && isPipSupported()) {
            requireActivity().setPictureInPictureParams(buildPipParams())
        }
    }

    /**
     * Item, position and title are read synchronously, so the coroutine saves the values at call
     * time; with no current item nothing is saved. It must run while the view exists, since
     * viewLifecycleOwner throws otherwise.
     */
    fun saveCurrentPosition() {
        val mediaItem = viewModel.player.currentMediaItem ?: return
        val position = viewModel.player.currentPosition
        val title = viewModel.state.value.title
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.savePosition(mediaItem, position, title)
        }
    }

    fun applyWindowInsets(insets: WindowInsetsData) {
        val impl = insets
        val bars = impl.getInsets(647)
        var bottom = bars.bottom
        val left = bars.left
        val top = bars.top
        val right = bars.right
        // The top bar gets the edge padding plus the left, top and right system insets, and only
        // edge padding at its bottom.
        requireBinding.playerTop.setPadding(
            edgePadding + left,
            edgePadding + top,
            edgePadding + right,
            edgePadding
        )
        val tappable = impl.getInsets(64)
        val extra: Int
        if (isTvMode) {
            // On TV the bottom inset is used unchanged with edge padding as the extra margin.
            extra = edgePadding
        } else {
            // Off TV, the part of the bottom inset up to the second inset type's bottom is kept
            // whole and only the excess is scaled by 3/4 with integer division: bottom 120 with 48
            // gives 72 × 3/4 + 48 = 102; bottom 48 with 0 gives 36.
            val floor = minOf(tappable.bottom, bottom)
            bottom = (bottom - floor) * 3 / 4 + floor
            extra = requireBinding.playerBottom.resources.getDimensionPixelSize(R.dimen.space_xs)
        }
        requireBinding.playerBottom.setPadding(
            edgePadding + left,
            edgePadding,
            edgePadding + right,
            extra + bottom
        )
        val hud = requireBinding.playerHud
        val params = hud.layoutParams as ViewGroup.MarginLayoutParams
        // Places the HUD below the top bar: e.g. edge padding 16, button size 48 and top inset 24
        // give 48 + 48 + 24 = 120 px.
        params.topMargin = edgePadding * 3 + (resources.getDimensionPixelSize(R.dimen.media_action_button_size) + top)
        hud.layoutParams = params
    }

    fun showAudioTrackDialog() {
        // Each audio group is described by its first track format only.
        val tracks = viewModel.player.currentTracks.groups.filter { it.type == C.TRACK_TYPE_AUDIO }
        if (tracks.isEmpty()) {
            showHudMessageRes(R.string.video_player_no_audio_tracks)
            return
        }
        // Each row is the label, else the display language in the default locale, else a 1-based
        // "track N", then the channel count when positive and an unsupported marker; empty parts
        // are dropped and the rest joined with " · ", e.g. "German · 6 channels".
        val descriptions = tracks.mapIndexed { trackIndex, group ->
            val format = group.getTrackFormat(0)
            val language = format.language
                ?.let { tag -> Locale.forLanguageTag(tag).displayLanguage }
                .orEmpty()
            listOf(
                format.label ?: language.ifEmpty {
                    getString(R.string.video_player_track_number, trackIndex + 1)
                },
                format.channelCount.takeIf { it > 0 }?.let {
                    getString(R.string.video_player_channels, it)
                }.orEmpty(),
                if (group.isSupported) "" else getString(R.string.video_player_track_unsupported)
            ).filter { it.isNotEmpty() }.joinToString(" · ")
        }.toTypedArray()
        DialogFactory.alert(requireActivity())
            .setTitle(R.string.video_player_audio)
            .setSingleChoiceItems(
                descriptions,
                tracks.indexOfFirst { it.isSelected },
                TrackChoiceListener(this, 8.toByte())
            ).setOnDismissListener(DismissListener(this, 3.toByte()))
            .show()
    }

    fun showSubtitleTrackDialog() {
        val tracks = viewModel.player.currentTracks.groups.filter { it.type == C.TRACK_TYPE_TEXT }
        // Row 0 is "off", rows 1 to n are the text tracks in order and the last row loads a
        // subtitle file, so with two tracks there are four rows.
        val descriptions = buildList {
            add(getString(R.string.video_player_subtitles_off))
            tracks.forEachIndexed { trackIndex, group ->
                val format = group.getTrackFormat(0)
                val language = format.language
                    ?.let { tag -> Locale.forLanguageTag(tag).displayLanguage }
                    .orEmpty()
                add(format.label ?: language.ifEmpty {
                    getString(R.string.video_player_track_number, trackIndex + 1)
                })
            }
            add(getString(R.string.video_player_subtitles_load))
        }.toTypedArray()
        // Maps the selection into those rows: no selected track gives 0 ("off"), and a selected
        // second track (index 1) gives 2.
        val currentIndex = tracks.indexOfFirst { it.isSelected }.let { if (it < 0) 0 else it + 1 }
        DialogFactory.alert(requireActivity())
            .setTitle(R.string.video_player_subtitles)
            .setSingleChoiceItems(descriptions, currentIndex, ItemChoiceListener(this, descriptions, 23.toByte()))
            .setOnDismissListener(DismissListener(this, 2.toByte()))
            .show()
    }

    /**
     * Offered only when the view model reports an external subtitle; otherwise a HUD message is
     * shown.
     */
    fun showSubtitleDelayDialog() {
        if (!viewModel.hasExternalSubtitle()) {
            showHudMessageRes(R.string.video_player_subtitle_delay_unavailable)
            return
        }
        val delays = longArrayOf(-5_000L, -500L, 0L, 500L, 5_000L)
        // "%+" always prints a sign, so the labels read "-5.0 s", "-0.5 s", "+0.0 s", "+0.5 s" and
        // "+5.0 s".
        val labels = delays.map { String.format(Locale.getDefault(), "%+.1f s", it / 1_000f) }.toTypedArray()
        val currentDelay = viewModel.state.value.subtitleDelayMs
        DialogFactory.alert(requireActivity())
            .setTitle(
                getString(R.string.video_player_subtitle_delay) + ": " +
                    String.format(Locale.getDefault(), "%+.1f s", currentDelay / 1_000f)
            )
            .setItems(labels, SubtitleDelayListener(delays, this, currentDelay))
            .setOnDismissListener(DismissListener(this, 6.toByte()))
            .show()
    }

    fun showMediaInfo() {
        val info = viewModel.currentFormats()
        val unsupported = getString(R.string.video_player_track_unsupported)
        // Builds one line each for video, audio and the video format's container; absent parts are
        // dropped, and if none remain a single "unknown" line is shown.
        val lines = listOfNotNull(
            info.video?.let { getString(R.string.video_info_video) + ": " + describeFormat(it, info.videoSupported, unsupported) },
            info.audio?.let { getString(R.string.video_player_audio) + ": " + describeFormat(it, info.audioSupported, unsupported) },
            info.video?.containerMimeType?.let { getString(R.string.video_info_container) + ": " + it }
        ).ifEmpty { listOf(getString(R.string.video_info_unknown)) }
        DialogFactory.alert(requireActivity())
            .setTitle(R.string.video_player_info)
            .setMessage(lines.joinToString("\n"))
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener(DismissListener(this, 4.toByte()))
            .show()
    }

    /**
     * -1 and 0 have their own labels; any other value, negatives included, is formatted as a short
     * localized measure, e.g. 30 becomes "30 min" in English.
     */
    fun formatSleepTimer(minutes: Int): String = when (minutes) {
        -1 -> getString(R.string.video_player_sleep_end)
        0 -> getString(R.string.video_player_sleep_off)
        else -> MeasureFormat.getInstance(Locale.getDefault(), MeasureFormat.FormatWidth.SHORT)
            .format(Measure(minutes, MeasureUnit.MINUTE))
    }

    /**
     * Adds only the fields that are known: unset numeric fields are negative and fail the > 0
     * checks. For a 1920×1080 AVC stream at 23.976 fps and 8 000 000 bps the result is "1920×1080
     * · 23.98 fps · AVC · … · 8.0 Mbps", with a 48 000 Hz audio rate shown as "48.0 kHz".
     */
    fun describeFormat(format: Format, supported: Boolean, unsupportedLabel: String): String {
        val parts = buildList {
            if (format.width > 0 && format.height > 0) {
                add("${format.width}×${format.height}")
            }
            if (format.frameRate > 0f) {
                add(String.format(Locale.getDefault(), "%.2f fps", format.frameRate))
            }
            if (format.channelCount > 0) {
                add(getString(R.string.video_player_channels, format.channelCount))
            }
            if (format.sampleRate > 0) {
                add(String.format(Locale.getDefault(), "%.1f kHz", format.sampleRate / 1_000f))
            }
            // Keeps only the subtype in upper case, e.g. "video/avc" becomes "AVC".
            format.sampleMimeType?.let { add(it.substringAfterLast('/').uppercase(Locale.ROOT)) }
            format.codecs?.let { add(it) }
            if (format.bitrate > 0) {
                add(String.format(Locale.getDefault(), "%.1f Mbps", format.bitrate / 1_000_000f))
            }
            // Color transfer 6 is PQ (HDR10), 7 is HLG.
            when (format.colorInfo?.colorTransfer) {
                6 -> add("HDR10")
                7 -> add("HLG")
            }
            if (!supported) {
                add(unsupportedLabel)
            }
        }
        return parts.joinToString(" · ")
    }

    /**
     * Resets any scale on the player view to 1; does nothing without a binding.
     */
    fun applyVideoScale() {
        if (binding == null) return
        val view = playerView
        view.scaleX = 1f
        view.scaleY = 1f
    }

    /**
     * Does nothing while locked or without a view; otherwise it requests visible controls and
     * refreshes the overlay.
     */
    fun showControlsIfUnlocked() {
        if (binding != null && !locked) {
            controlsVisible = true
            updateControlsVisibility()
            scheduleAutoHide()
        }
    }

    /**
     * A null control is ignored; focus is requested only on TV.
     */
    fun focusAndShowControls(control: View?) {
        if (control == null) return
        if (isTvMode) control.requestFocus()
        scheduleAutoHide()
    }

    fun hideControls() {
        if (binding == null) return
        // On TV, focus moves to the root before the bars hide so it is not left on a view that is
        // becoming invisible.
        if (isTvMode) requireBinding.playerRoot.requestFocus()
        controlsVisible = false
        updateControlsVisibility()
    }

    fun updateControlsVisibility() {
        val pipMode = inPictureInPicture
        // The bars show only when requested, unlocked and not in picture-in-picture; in
        // picture-in-picture only the position label is shown.
        val visibleInNormalMode = controlsVisible && !locked && !pipMode
        requireBinding.playerTop.isVisible = visibleInNormalMode
        requireBinding.playerCenter.isVisible = visibleInNormalMode
        requireBinding.playerBottom.isVisible = visibleInNormalMode
        requireBinding.playerBuffering.isVisible = false
        requireBinding.playerError.isVisible = false
        requireBinding.playerPipPosition.isVisible = pipMode
        // Progress is refreshed only when something that displays it is visible.
        if (visibleInNormalMode || pipMode) updateProgressUi()
        controlsAnimator?.animateTo(visibleInNormalMode)
        autoHideController?.onOverlayVisibilityChanged(isOverlayVisible())
        // The unlock button needs the lock and a request for visible controls, outside
        // picture-in-picture.
        requireBinding.playerUnlock.isVisible = locked && controlsVisible && !pipMode
    }

    fun updateProgressUi() {
        val player = viewModel.player
        // In picture-in-picture only the small position label is updated, using its own second
        // cache, and the rest is skipped.
        if (inPictureInPicture) {
            val position = player.currentPosition
            val seconds = position / 1_000L
            if (lastPositionSecond != seconds) {
                requireBinding.playerPipPosition.text =
                    DateUtils.formatElapsedTime(position.coerceAtLeast(0L) / 1_000L)
                lastPositionSecond = seconds
            }
            return
        }
        // Skips work while the bottom bar is hidden and during a touch scrub so the slider is not
        // moved under the user's finger.
        if (requireBinding.playerBottom.visibility != View.VISIBLE || isScrubbing) return
        // An unknown or non-positive duration is treated as 0, which disables the slider and pins
        // the position to 0.
        val duration = player.duration.takeIf { it != C.TIME_UNSET && it > 0L } ?: 0L
        val position = seekOverride ?: player.currentPosition
        val positionSeconds = position / 1_000L
        if (lastScrubSecond != positionSeconds) {
            // For example 61 500 ms shows "01:01" and a 5 400 000 ms duration shows "1:30:00".
            requireBinding.playerPosition.text = DateUtils.formatElapsedTime(position.coerceAtLeast(0L) / 1_000L)
            lastScrubSecond = positionSeconds
        }
        val durationSeconds = duration / 1_000L
        if (lastDurationSecond != durationSeconds) {
            requireBinding.playerDuration.text = DateUtils.formatElapsedTime(duration.coerceAtLeast(0L) / 1_000L)
            lastDurationSecond = durationSeconds
        }
        val seek = requireBinding.playerSeek
        seek.isEnabled = duration > 0L
        // The maximum never drops below 1, and the position is clamped to the duration.
        val sliderMax = duration.coerceAtLeast(1L).toFloat()
        val sliderPosition = position.coerceIn(0L, duration).toFloat()
        // The maximum is updated before the value so the new position falls inside the new range;
        // both are compared first to avoid redundant updates.
        if (seek.valueTo != sliderMax) seek.valueTo = sliderMax
        if (seek.value != sliderPosition) seek.value = sliderPosition
    }

    /**
     * Locking also clears the visible-controls request, so updateControlsVisibility hides the
     * unlock button and the next line shows it directly; unlocking shows the controls again.
     */
    fun setOverlayLocked(value: Boolean) {
        locked = value
        controlsVisible = !value
        if (value) showHudMessageRes(R.string.video_player_locked)
        updateControlsVisibility()
        requireBinding.playerUnlock.isVisible = value
        if (!value) showControlsIfUnlocked()
    }

    fun seekBy(milliseconds: Long) {
        viewModel.seekBy(milliseconds)
        // The HUD shows whole seconds truncated toward zero, e.g. -1 500 ms reads as 1 second back
        // and 10 000 ms as 10 seconds forward.
        showHud(getString(
            if (milliseconds < 0L) R.string.video_player_hud_back else R.string.video_player_hud_forward,
            abs(milliseconds / 1_000L)
        ))
    }

    fun handleKeyEvent(event: KeyEvent): Boolean {
        // Only key-down events are handled; key-up and other actions are left unconsumed.
        if (event.action != KeyEvent.ACTION_DOWN) return false
        if (controlsVisible && !locked) scheduleAutoHide()
        // The skip grows with key repeat: repeat counts 0–4 give 10 000 ms, 5–9 give 20 000 ms and
        // 12 gives 30 000 ms.
        val skip = (event.repeatCount / 5 + 1) * 10_000L
        return when (event.keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                // Toggles only on the first press so an auto-repeating key does not toggle
                // repeatedly, but the key is still consumed.
                if (event.repeatCount == 0) viewModel.togglePlayPause()
                true
            }
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                viewModel.play()
                true
            }
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                viewModel.player.pause()
                true
            }
            // D-pad keys are consumed only while the controls are hidden; when visible they return
            // false so normal focus navigation runs.
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> if (!controlsVisible) {
                showControlsIfUnlocked()
                requireBinding.playerPlayPause.requestFocus()
                true
            } else {
                false
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> if (!controlsVisible) {
                seekBy(-skip)
                true
            } else {
                false
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> if (!controlsVisible) {
                seekBy(skip)
                true
            } else {
                false
            }
            // With controls hidden, center or enter toggles playback and brings the controls back,
            // focusing play/pause on TV.
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> if (!controlsVisible) {
                viewModel.togglePlayPause()
                showControlsIfUnlocked()
                if (isTvMode) requireBinding.playerPlayPause.requestFocus()
                true
            } else {
                false
            }
            KeyEvent.KEYCODE_MEDIA_NEXT -> {
                viewModel.player.seekToNextMediaItem()
                true
            }
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                viewModel.player.seekToPreviousMediaItem()
                true
            }
            // Media keys are always consumed regardless of overlay state.
            KeyEvent.KEYCODE_MEDIA_REWIND -> {
                seekBy(-skip)
                true
            }
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                seekBy(skip)
                true
            }
            else -> false
        }
    }

    /**
     * Matches the condition updateControlsVisibility uses to show the bars.
     */
    fun isOverlayVisible(): Boolean =
        !inPictureInPicture && controlsVisible && !locked

    fun scheduleAutoHide() {
        viewModel.state.value
    }

    fun showHudMessageRes(resource: Int) = showHud(getString(resource))

    fun showHud(message: String) {
        // Ignored without a view or in picture-in-picture.
        if (binding == null || inPictureInPicture) return
        requireBinding.playerHud.text = message
        requireBinding.playerHud.isVisible = true
        // Each call restarts the 900 ms timer, so rapid seeks keep the HUD up until 900 ms after
        // the last message.
        hudHideJob?.cancel()
        hudHideJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(900L)
            // Reads binding with a null check rather than requireBinding.
            binding?.playerHud?.isVisible = false
        }
    }

    companion object {
        @JvmField
        val ASPECT_LABELS = intArrayOf(
            R.string.video_player_aspect_fit,
            R.string.video_player_aspect_stretch,
            R.string.video_player_aspect_crop
        )
    }
}
