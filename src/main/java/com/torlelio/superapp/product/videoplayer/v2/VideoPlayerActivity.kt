/*
 * Hosts the video player as an Android activity that runs in one of two modes, chosen once in
 * onCreate from the launching intent. In playback mode it uses an immersive shell and the playback
 * navigation graph, and sends key events to the player fragment. In library mode it adds
 * navigation, window insets, a toolbar and a search controller, and tracks the media permission.
 * Permission and IntentSender results come back through activity-result launchers registered as
 * fields. When the feature flag is off, or on a TV outside playback, the activity finishes early.
 * Later callbacks therefore check for state that was never set up.
 */
package com.torlelio.superapp.product.videoplayer.v2

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentSender
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.net.toUri
import androidx.fragment.app.FragmentContainerView
import com.google.android.material.snackbar.Snackbar
import com.torlelio.superapp.product.videoplayer.v2.player.VideoPlayerFragment
import com.torlelio.superapp.shared.navigation.activity.BaseNavigationActivity
import unnamed.ActivityCallbacks
import unnamed.AlbumViewModel
import unnamed.AnimationSettings
import unnamed.AppIdProvider
import unnamed.AppPreferences
import unnamed.AppPreferences2
import unnamed.AppShell
import unnamed.BottomControlsOffsetListener
import unnamed.Checks
import unnamed.ContainerBinding
import unnamed.DeviceUtils
import unnamed.FeatureFlag
import unnamed.FlagReader
import unnamed.IconDefault
import unnamed.IconSuperApp
import unnamed.InsetMode
import unnamed.ItemAction
import unnamed.ItemActionSource
import unnamed.Logger
import unnamed.MediaAccess
import unnamed.MediaItem2
import unnamed.MediaPermission
import unnamed.MediaType
import unnamed.NavIconState
import unnamed.RailConfig
import unnamed.SearchController
import unnamed.SessionRepository
import unnamed.ToolbarManager
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.ViewFinder
import unnamed.WindowInsetsHelper

/**
 * Standalone video player host. A VIEW intent with a playable uri opens playback only; otherwise
 * the library is shown with navigation, toolbar and search.
 */
class VideoPlayerActivity : BaseNavigationActivity(), ActivityCallbacks {

  val showsNavigation: Boolean
    get() = true
  /**
   * Last set passed to updateEnabledNavItems, kept so that an equal set does not trigger a
   * navigation refresh.
   */
  private var enabledNavItems: Set<Int> = emptySet()

  private val appTheme: UiMode
    get() = UiMode.MODERN

  /**
   * Stays null when onCreate finishes early, so showMessage and onResume treat null as "not set
   * up".
   */
  private var containerBinding: ContainerBinding? = null
  /**
   * Uninitialised if onCreate returned before the shell was inflated, which is why
   * updateEnabledNavItems checks isInitialized.
   */
  private lateinit var appShell: AppShell
  private lateinit var toolbarManager: ToolbarManager

  val showsToolbar: Boolean
    get() = true

  /**
   * Null in playback mode, where no search controller is created.
   */
  private var searchController: SearchController? = null
  private var searchQuery: String? = null

  /**
   * Access level last seen, used as the baseline that onResume compares against.
   */
  private var mediaAccessState: MediaAccess = MediaAccess.NONE
  private var permissionDeniedPermanently = false

  // Callback held while an IntentSender is in flight.
  private var pendingIntentCallback: BottomControlsOffsetListener? = null

  // Set when launched by a VIEW intent with a playable uri; shows playback only.
  private var playbackMode = false

  /**
   * In playback mode, the player fragment is the primary navigation fragment of the nav host. It
   * gets the key first, but only while its binding exists and it is in TV mode. A key it does not
   * handle falls through to normal dispatch.
   */
  override fun dispatchKeyEvent(event: KeyEvent): Boolean {
    if (playbackMode) {
      val player =
          supportFragmentManager
              .findFragmentById(com.quanoro.tvsearch.R.id.nav_host_main)
              ?.childFragmentManager
              ?.primaryNavigationFragment as? VideoPlayerFragment
      if (player?.binding != null) {
        if (player.isTvMode && player.handleKeyEvent(event)) return true
      }
    }
    return super.dispatchKeyEvent(event)
  }

  override fun onMediaLibraryChanged() {}

  val playerViewModel: AlbumViewModel by viewModels { AlbumViewModel.Factory }

  /**
   * The per-permission result map is ignored, and the access level is read again instead. Access
   * counts as permanently denied when nothing is granted and no permission still qualifies for a
   * rationale. The library reloads in every case.
   */
  private val permissionLauncher =
      registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { _ ->
        val access = MediaPermission.accessLevel(this, mediaTypes)
        permissionDeniedPermanently =
            access == MediaAccess.NONE &&
                MediaPermission.permissionsFor(mediaTypes).none {
                  shouldShowRequestPermissionRationale(it)
                }
        mediaAccessState = access
        playerViewModel.reload(false)
      }

  private val intentSenderLauncher =
      registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        pendingIntentCallback?.invoke(result.resultCode == RESULT_OK)
        pendingIntentCallback = null
      }

  override fun onSearchQueryChanged(query: String?) {
    // A query equal to the current one is ignored. Any query is ignored in playback mode, where
    // the toolbar title is not driven by search.
    if (query == searchQuery || playbackMode) return
    searchQuery = query
    updateAppShell()
  }

  override fun launchIntentSender(request: IntentSender, onComplete: BottomControlsOffsetListener?) {
    // A second request made while one is pending is dropped without calling its callback.
    if (pendingIntentCallback != null) return // one prompt at a time
    pendingIntentCallback = onComplete
    intentSenderLauncher.launch(IntentSenderRequest.Builder(request).build(), null)
  }

  override fun openItems(list: List<MediaItem2>, item: MediaItem2) {
    startActivity(Checks.viewIntent(this, list, item))
  }

  override fun showMessage(msgResId: Int) {
    // Without a container, for example after an early finish, the message is dropped silently.
    val rootView = containerBinding?.root ?: return
    val snackbar =
        Snackbar.make(rootView, msgResId, Snackbar.LENGTH_SHORT)
    ViewFinder.findAnchorView(rootView)?.let { snackbar.setAnchorView(it) }
    Logger.logShown(snackbar)
    snackbar.show()
  }

  override fun openAppSettings() {
    try {
      // The details-settings action with a package: uri opens this app's own settings page. If no
      // activity handles it, a failure snackbar is shown instead.
      startActivity(
          Intent(
              Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
              "package:$packageName".toUri()))
    } catch (e: ActivityNotFoundException) {
      showMessage(com.quanoro.tvsearch.R.string.media_snack_failed)
    }
  }

  override fun onItemsAction(
      items: List<MediaItem2>,
      item: MediaItem2?,
      action: ItemAction,
      source: ItemActionSource?,
  ) {}

  fun hidesActionBar(): Boolean = false

  override fun requestMediaPermission() {
    // Once denied for good, only the system settings can grant access.
    if (permissionDeniedPermanently) {
      openAppSettings()
    } else {
      // Requests the permissions for the video media type only.
      permissionLauncher.launch(MediaPermission.permissionsFor(mediaTypes), null)
    }
  }

  override val uiStyle: UiMode get() = appTheme

  val shouldEnableSafeAreaInsets: Boolean
    get() = AppIdProvider.appId(this) != "com.torlelio.superapp"

  override fun onCreate(savedInstanceState: Bundle?) {
    // Preferences are initialised before super.onCreate so they exist while base class setup runs.
    AppPreferences.init(applicationContext)
    super.onCreate(savedInstanceState)
    // With the flag off, the activity finishes before any layout or launcher use, leaving the
    // binding null and the shell uninitialised.
    if (!FlagReader.read(FeatureFlag.VIDEO_PLAYER)) {
      finish()
      return
    }
    // Both conditions are required. For example, a VIEW intent with no playable uri still opens
    // the library.
    playbackMode =
        intent.action == Intent.ACTION_VIEW && Checks.playbackUri(intent) != null

    // Outside playback, this device type gets the Media Center instead.
    if (DeviceUtils.isTv(this) && !playbackMode) {
      // The gallery is started by class name. If it is absent from this build, a warning is
      // logged, and the activity finishes either way.
      try {
        startActivity(
            Intent().setClassName(
                this,
                "com.torlelio.superapp.product.gallery.v2.GalleryActivity"))
      } catch (e: ActivityNotFoundException) {
        Log.w(
            "VideoPlayerActivity",
            "forwardToMediaCenter: Media Center is not part of this build",
        )
      }
      finish()
      return
    }

    val root = AnimationSettings.inflateShell(
        layoutInflater,
        RailConfig(
            mobileLayout = com.quanoro.tvsearch.R.layout.v2_container_video_player_rail,
            mobileBottomNavigationId = com.quanoro.tvsearch.R.id.video_bottom_navigation,
            mobileNavigationMenuId = com.quanoro.tvsearch.R.menu.v2_video_player_navigation,
            playbackImmersive = playbackMode,
        ))
    installAppShell(root)
    appShell = root

    val shellContainer = appShell.contentContainer()
    // The view is inflated without attaching so it takes layout params from the shell container,
    // then it is added explicitly.
    val containerView =
        layoutInflater.inflate(
            com.quanoro.tvsearch.R.layout.v2_activity_main_videoplayer,
            shellContainer,
            false,
        )
    shellContainer.addView(containerView)

    // The cast fails with a ClassCastException if the layout root is not a FragmentContainerView.
    if (containerView == null) throw NullPointerException("rootView")
    containerBinding = ContainerBinding(containerView as FragmentContainerView)

    // Playback needs an opaque window background.
    if (playbackMode) {
      window.setBackgroundDrawable(ColorDrawable(Color.BLACK))
    }

    setupNavHost(
        com.quanoro.tvsearch.R.id.nav_host_main,
        if (playbackMode) {
          com.quanoro.tvsearch.R.navigation.v2_video_player_playback_nav_graph
        } else {
          com.quanoro.tvsearch.R.navigation.v2_video_player_nav_graph
        },
    )

    // The search click only has an effect once a search controller exists, which is never the case
    // in playback mode.
    toolbarManager =
        ToolbarManager(
            activity = this,
            onSearchClick = {
              searchController?.searchView?.show()
            },
            onSettingsClick = {
              openAppSettings()
            },
        )

    mediaAccessState = MediaPermission.accessLevel(this, mediaTypes)
    if (!playbackMode) {
      appShell.setupNavigation(this)

      // On API 30 and above only the top inset is applied to the coordinator. Below that, the full
      // inset is applied.
      if (Build.VERSION.SDK_INT >= 30) {
        WindowInsetsHelper.applyInsets(
            appShell.coordinator to InsetMode.TOP_ONLY,
        )
      } else {
        WindowInsetsHelper.applyInsets(
            appShell.coordinator to InsetMode.FULL,
        )
      }

      updateAppShell()

      // The open state is restored from the "media_search_open" key written in
      // onSaveInstanceState, and the search view is shown again if it was open.
      searchController =
          SearchController(
                  activity = this,
                  appShell = appShell,
                  viewModel = playerViewModel,
                  bottomNavViewId = com.quanoro.tvsearch.R.id.video_bottom_navigation,
                  railNavViewId = com.quanoro.tvsearch.R.id.video_rail_navigation,
                  hintRes = com.quanoro.tvsearch.R.string.video_player_search_hint,
                  onQueryChanged = { q -> onSearchQueryChanged(q) },
              )
              .also { ctrl ->
                ctrl.attach(navigationOwner())
                val wasOpen = savedInstanceState?.getBoolean("media_search_open") == true
                ctrl.isOpen = wasOpen
                if (wasOpen) ctrl.searchView?.show()
              }
    }

    AppIdProvider.trackSessions(
        SessionRepository.current()::getSessionCount,
        SessionRepository.current()::setSessionCount,
    )
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Saves only in library mode, where a controller exists. The key must match the one read in
    // onCreate.
    searchController?.let { ctrl ->
      outState.putBoolean("media_search_open", ctrl.searchView?.isShowing() == true)
    }
  }

  override fun onDestroy() {
    // The controller is released and dropped before the base class tears down.
    searchController?.release()
    searchController = null
    super.onDestroy()
  }

  /**
   * Re-checks state that can change outside the app, such as the media permission, and reloads
   * the library when the grant changed or is only partial.
   */
  override fun onResume() {
    super.onResume()
    // The flag is read again on every resume, so a running activity finishes once it is turned
    // off.
    if (!FlagReader.read(FeatureFlag.VIDEO_PLAYER)) {
      finish()
      return
    }
    // Skipped after an early finish and in playback mode, where the library is not shown.
    if (containerBinding == null || playbackMode) return
    AppPreferences2.update(this, false)
    val grant = MediaPermission.accessLevel(this, mediaTypes)
    // Partial access reloads on every resume even when unchanged. For example, NONE to FULL
    // reloads, FULL to FULL does not, and PARTIAL to PARTIAL does.
    if (grant != mediaAccessState || grant == MediaAccess.PARTIAL) {
      mediaAccessState = grant
      playerViewModel.reload(false)
    }
  }

  fun updateAppShell() {
    // A query of "cats" gives the title "cats", the search nav icon and no title animation. A null
    // query gives the app name, an icon chosen by app id and an animated title.
    val inSearch = searchQuery != null
    appShell.setToolbarState(
        ToolbarState(
            title = searchQuery ?: getString(com.quanoro.tvsearch.R.string.video_player_app_name),
            navIcon =
                if (inSearch) {
                  NavIconState
                } else if (AppIdProvider.appId(this) == "com.torlelio.superapp") {
                  IconSuperApp
                } else {
                  IconDefault
                },
            animateTitleChange = !inSearch,
        ))
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    // The finishing check covers the early-exit paths, where toolbarManager was never assigned.
    if (isFinishing || playbackMode) return false
    toolbarManager.inflateMenu(menu)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // In library mode the toolbar manager may consume the selection. Otherwise the base class
    // handles it.
    if (!playbackMode && toolbarManager.onItemSelected(item.getItemId())) return true
    return super.onOptionsItemSelected(item)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    // Library mode rebuilds itself on configuration changes. Playback mode keeps running without
    // recreating.
    super.onConfigurationChanged(newConfig)
    if (playbackMode) return
    recreate()
  }

  override fun updateEnabledNavItems(items: Set<Int>) {
    // Sets compare by content, so an equal set is ignored. The refresh runs only once the shell
    // exists.
    if (items == enabledNavItems) return
    enabledNavItems = items
    if (::appShell.isInitialized) appShell.refreshNavigation()
  }

  companion object {
    /**
     * Only video is requested and checked by every permission call in this activity.
     */
    private val mediaTypes = setOf(MediaType.VIDEO)
  }
}
