package unnamed

import android.graphics.Typeface
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.quanoro.tvsearch.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * A screen's shell: the root (with the wallpaper), the chrome (top bar, bottom bar, controls), the
 * content area and the search view over them.
 */
class AppShell(inflater: LayoutInflater, private val config: ShellConfig, val uiMode: UiMode) {
    private val root: ViewGroup = if (config.rootOrientation == ShellOrientation.COORDINATOR) {
        CoordinatorLayout(inflater.context)
    } else {
        FrameLayout(inflater.context)
    }
    private val main = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
    private val content = FrameLayout(inflater.context).apply {
        id = if (config.contentAreaId != 0) config.contentAreaId else R.id.app_shell_content
    }
    private val detail: FrameLayout? = if (config.paneMode == PaneMode.TWO_PANE) {
        FrameLayout(inflater.context).apply { id = R.id.pane_detail }
    } else {
        null
    }
    private val controls: View?
    private val toolbar: Toolbar?

    /** The local search views (bar and search view) of a shell that has them. */
    var searchBarRoot: View? = null
        private set
    private var activity: AppCompatActivity? = null
    private var menuHost: Any? = null
    private var propsJob: Job? = null

    val coordinator: ViewGroup get() = root

    init {
        root.id = R.id.app_shell_root
        if (config.wallpaper != 0) root.setBackgroundResource(config.wallpaper)
        val match = ViewGroup.LayoutParams.MATCH_PARENT
        val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
        config.topBar?.let { main.addView(inflater.inflate(it.layoutFor(uiMode), main, false)) }
        // The local search lies over the screen: its bar over a room kept above the content, its
        // search view opening over everything.
        config.searchLayout?.let {
            val search = inflater.inflate(it.layoutFor(uiMode), root, false)
            searchBarRoot = search
            val room = View(inflater.context)
            main.addView(room, LinearLayout.LayoutParams(match, 0))
            search.findViewById<View>(R.id.search_bar_container)?.addOnLayoutChangeListener { bar, _, _, _, _, _, _, _, _ ->
                if (room.layoutParams.height != bar.height) {
                    room.layoutParams.height = bar.height
                    room.requestLayout()
                }
            }
            room.addOnLayoutChangeListener { _, _, top, _, _, _, _, _, _ ->
                if (search.paddingTop != top) search.setPadding(0, top, 0, 0)
            }
        }
        if (detail == null) {
            main.addView(content, LinearLayout.LayoutParams(match, 0, 1f))
        } else {
            // Two panes: the list beside the wider detail pane.
            val panes = LinearLayout(inflater.context).apply { orientation = LinearLayout.HORIZONTAL }
            panes.addView(content, LinearLayout.LayoutParams(0, match, 1f))
            panes.addView(detail, LinearLayout.LayoutParams(0, match, 2f))
            main.addView(panes, LinearLayout.LayoutParams(match, 0, 1f))
        }
        config.bottomBar?.let {
            val bar = inflater.inflate(it.layoutFor(uiMode), main, false)
            // A linear shell's bar is a rail.
            if (config.rootOrientation != ShellOrientation.LINEAR) main.addView(bar) else placeRail(bar)
        }
        controls = config.controlsLayout?.let { inflater.inflate(it.layoutFor(uiMode), main, false) }
        controls?.let { main.addView(it) }
        root.addView(main, ViewGroup.LayoutParams(match, match))
        searchBarRoot?.let { root.addView(it, ViewGroup.LayoutParams(match, match)) }
        listOfNotNull(config.searchView).forEach {
            root.addView(inflater.inflate(it.layoutFor(uiMode), root, false).apply { visibility = View.GONE },
                FrameLayout.LayoutParams(match, wrap, Gravity.TOP))
        }
        val toolbarId = config.topBar?.toolbarId ?: 0
        toolbar = (if (toolbarId != 0) root.findViewById<View>(toolbarId) else null) as? Toolbar
    }

    fun style(): ShellStyle = uiMode.shellStyle

    /** Stands [rail] beside the content area (both panes, where there are two), under the top bar. */
    fun placeRail(rail: View) {
        val area = if (detail == null) content else content.parent as View
        val index = main.indexOfChild(area)
        main.removeView(area)
        val row = LinearLayout(main.context).apply { orientation = LinearLayout.HORIZONTAL }
        row.addView(rail, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        row.addView(area, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        main.addView(row, index, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
    }

    fun contentRoot(): View = root

    fun getRoot(): ViewGroup = root

    fun rootContainer(): ViewGroup = root

    fun mainContainer(): ViewGroup = main

    fun contentContainer(): ViewGroup = content

    fun getContentArea(): ViewGroup = content

    /** A second pane beside the content; this shell has none. */
    fun detailContainer(): ViewGroup? = detail

    fun contentView(): ViewGroup = content

    fun rootLayout(): ViewGroup = root

    fun controlsView(): View? = controls

    fun glassContent(): View = main

    fun findView(id: Int): View? = root.findViewById(id)

    /** The local search views, under the names the browser screens give them. */
    fun searchLayout(): View? = searchBarRoot

    fun searchOverlay(): View? = searchBarRoot

    /** The column of the top bar and the content, which takes the top inset. */
    fun appBar(): View = main

    fun headerContainer(): View = main

    fun topContainer(): View = main

    fun screenRoot(): ViewGroup = root

    /** The parts of the chrome, and the liquid glass scene the shell is drawn in (once shown). */
    val topBar: View? get() = toolbar
    val railBar: View? get() = root.findViewById(R.id.shell_rail)
    val bottomBar: View? get() = root.findViewById(R.id.bottom_bar)
    val contentFrame: View get() = content
    val liquidRenderer: com.torlelio.nextui.glass.renderer.LiquidSceneLayout?
        get() = generateSequence(root as View) { it.parent as? View }
            .filterIsInstance<com.torlelio.nextui.glass.renderer.LiquidSceneLayout>().firstOrNull()

    /** The first draw waits for the shell's built-in wallpaper. */
    fun waitsForLaunchWallpaper(): Boolean = config.wallpaper != 0

    /** Adds [view] over the chrome (at the bottom of the screen) or under it. */
    fun attachView(view: View, placement: ViewPlacement) {
        if (placement == ViewPlacement.WINDOW_ABOVE) {
            // Over the whole screen, beside the shell: hiding the shell leaves it shown.
            (root.parent as? ViewGroup ?: root).addView(view, view.layoutParams ?: ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        } else if (placement == ViewPlacement.ABOVE_CHROME) {
            // A view that its caller anchors at the bottom keeps its own size and gravity.
            val given = (view.layoutParams as? CoordinatorLayout.LayoutParams)
                ?.takeIf { it.gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM }
            root.addView(view, if (root is CoordinatorLayout) {
                given ?: CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.BOTTOM }
            } else {
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
            })
        } else {
            val area = generateSequence(content as View) { it.parent as? View }.first { it.parent === main }
            main.addView(view, main.indexOfChild(area))
        }
    }

    fun addView(view: View, placement: ViewPlacement) = attachView(view, placement)

    fun addOverlay(view: View, placement: ViewPlacement) = attachView(view, placement)

    fun screenContainer(): ViewGroup = content

    fun overlayContainer(): ViewGroup = main

    fun addChromeView(view: View, placement: ViewPlacement) = attachView(view, placement)

    fun updateChrome(spec: AppShellSpec) = applySpec(spec)

    /** The screen's bottom action bar: the content keeps clear of it. */
    fun setBottomActions(view: View?) {
        view?.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ -> content.setPadding(content.paddingLeft, content.paddingTop, content.paddingRight, v.height) }
    }

    fun rootView(): ViewGroup = root

    /** A bottom navigation over the content: the content keeps clear of it. */
    fun registerBottomNavigation(view: View) = setBottomActions(view)

    /** Makes the toolbar the screen's action bar and starts following the view model's wallpaper. */
    fun attach(activity: AppCompatActivity) {
        if (this.activity === activity) return
        this.activity = activity
        toolbar?.let { activity.setSupportActionBar(it) }
        val props = config.viewModelDependentProps ?: return
        propsJob = activity.lifecycleScope.launch {
            combine(props.wallpaper, props.blur, props.tint) { wallpaper, blur, tint -> Triple(wallpaper, blur, tint) }
                .collect { (wallpaper, blur, tint) -> applyWallpaper(wallpaper, blur, tint) }
        }
    }

    fun bind(activity: AppCompatActivity) = attach(activity)

    fun attachTo(activity: AppCompatActivity) = attach(activity)

    fun setupToolbar(activity: AppCompatActivity) = attach(activity)

    fun attachToolbar(activity: AppCompatActivity) = attach(activity)

    fun bindToolbar(activity: AppCompatActivity) = attach(activity)

    fun setupBottomBar(activity: AppCompatActivity) = attach(activity)

    fun attachBottomBar(activity: AppCompatActivity) = attach(activity)

    fun bindBottomBar(activity: AppCompatActivity) = attach(activity)

    fun bindActivity(activity: AppCompatActivity) = attach(activity)

    /** The wallpaper with its tint as a dark scrim; a blurred wallpaper is softened on Android 12+. */
    private fun applyWallpaper(wallpaper: Int?, blur: Float, tint: Float) {
        root.setBackgroundResource(wallpaper ?: config.wallpaper)
        root.foreground = android.graphics.drawable.ColorDrawable(((tint.coerceIn(0f, 1f) * 160).toInt() shl 24))
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            root.background?.alpha = (255 - blur.coerceIn(0f, 1f) * 80).toInt()
        }
    }

    fun setMenuHost(host: Any) {
        menuHost = host
    }

    fun applyToolbarState(state: ToolbarState) = setToolbar(state)

    /** The view that takes the window insets for the whole shell. */
    fun insetsContainer(): ViewGroup = root

    fun setToolbar(state: ToolbarState) {
        val bar = toolbar ?: return
        bar.title = state.title
        activity?.supportActionBar?.title = state.title
        // The action bar puts the window title back on the toolbar after onCreate.
        if (state.title != null) activity?.title = state.title
        val iconRes = state.icon?.resId ?: 0
        if (iconRes != 0) bar.setNavigationIcon(iconRes) else bar.navigationIcon = null
        bar.setNavigationOnClickListener { activity?.onSupportNavigateUp() }
        if (state.font != 0) {
            val typeface = runCatching { ResourcesCompat.getFont(bar.context, state.font) }.getOrNull()
            for (i in 0 until bar.childCount) {
                (bar.getChildAt(i) as? android.widget.TextView)?.typeface =
                    if (state.major) Typeface.create(typeface, Typeface.BOLD) else typeface
            }
        }
    }

    fun setToolbarState(state: ToolbarState) = setToolbar(state)

    fun applyToolbar(state: ToolbarState) = setToolbar(state)

    fun setBottomBarState(spec: AppShellSpec) = applySpec(spec)

    fun setShellConfig(spec: AppShellSpec) = applySpec(spec)

    fun setTopBar(topBarConfig: AppShellSpec) = applySpec(topBarConfig)

    fun applySpec(spec: AppShellSpec) {
        spec.toolbar?.let(::setToolbar)
        for (item in spec.bottomBarItems) {
            root.findViewById<View>(item.viewId)?.visibility = if (item.visible) View.VISIBLE else View.GONE
        }
    }

    /** The menu key opens the toolbar's overflow (D-pad remotes). */
    fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_MENU && event.action == KeyEvent.ACTION_UP) {
            return toolbar?.showOverflowMenu() == true
        }
        return false
    }

    /** Makes the toolbar the screen's action bar and lets its bottom bar or rail follow the screen's pages. */
    fun setupNavigation(activity: com.torlelio.superapp.shared.navigation.activity.BaseNavigationActivity) {
        attach(activity)
        val navController = activity.mainNavController()
        fun bars(view: View): List<com.google.android.material.navigation.NavigationBarView> = when (view) {
            is com.google.android.material.navigation.NavigationBarView -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { bars(view.getChildAt(it)) }
            else -> emptyList()
        }
        for (bar in bars(root)) androidx.navigation.ui.NavigationUI.setupWithNavController(bar, navController)
    }

    /** The screen's enabled pages changed: its menu is built again. */
    fun refreshNavigation() {
        activity?.invalidateOptionsMenu()
    }

    fun invalidateMenu() {
        if (activity?.supportActionBar == null) toolbar?.invalidateMenu()
    }

    fun release() {
        propsJob?.cancel()
        propsJob = null
        activity = null
    }

    companion object {
        /** Keeps a snackbar above the navigation bar. */
        @JvmStatic
        fun applyInsets(snackbar: com.google.android.material.snackbar.Snackbar) {
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(snackbar.view) { v, insets ->
                val bottom = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.navigationBars()).bottom
                (v.layoutParams as? ViewGroup.MarginLayoutParams)?.let { it.bottomMargin = maxOf(it.bottomMargin, bottom) }
                insets
            }
        }

        /** Turns the glass of a chrome part drawn in its own liquid scene on or off; null keeps it. */
        @JvmStatic
        fun applyGlass(view: View?, enabled: Boolean?) {
            if (view is com.torlelio.nextui.glass.renderer.LiquidSceneLayout && enabled != null) view.setGlassEffectsEnabled(enabled)
        }

        /** The children of a page's column come in one after another. */
        @JvmStatic
        fun prepare(column: LinearLayout) {
            if (DarkModeHelper.shouldSkipAnimations()) return
            for (i in 0 until column.childCount) {
                column.getChildAt(i).apply {
                    alpha = 0f
                    translationY = 24 * resources.displayMetrics.density
                    animate().alpha(1f).translationY(0f).setStartDelay(120L * i).setDuration(300).start()
                }
            }
        }

        /** A text of a setup page in [style], coloured by the theme's [colorAttr]. */
        @JvmStatic
        fun createTextView(context: android.content.Context, text: CharSequence, style: Int, colorAttr: Int): com.torlelio.nextui.component.TextView =
            com.torlelio.nextui.component.TextView(context).apply {
                setTextAppearance(style)
                this.text = text
                setTextColor(ColorResource.resolve(context, LifecycleScope.resolveAttribute(this, colorAttr)))
            }

        @JvmStatic
        fun styledText(context: android.content.Context, text: CharSequence, style: Int, colorAttr: Int): com.torlelio.nextui.component.TextView =
            createTextView(context, text, style, colorAttr)

        /** A section title of a setup page. */
        @JvmStatic
        fun createSectionHeader(context: android.content.Context, text: CharSequence): TextView =
            createTextView(context, text, R.style.NextUi_TextAppearance_Material3_TitleMedium, R.attr.appColorText)

        @JvmStatic
        fun sectionTitle(context: android.content.Context, text: CharSequence): TextView = createSectionHeader(context, text)

        /** Full-width block params, [spacingRes] (a dimension, 0 for none) above the block. */
        @JvmStatic
        fun blockLayoutParams(context: android.content.Context, spacingRes: Int): LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = if (spacingRes == 0) 0 else context.resources.getDimensionPixelSize(spacingRes)
            }

        @JvmStatic
        fun blockParams(context: android.content.Context, spacingRes: Int) = blockLayoutParams(context, spacingRes)

        /** Adds [block] to a page, one section spacing under what is there. */
        @JvmStatic
        fun addBlock(page: LinearLayout, block: View) =
            page.addView(block, blockLayoutParams(page.context, if (page.childCount == 0) 0 else R.dimen.setup_section_spacing))

        /** Adds [content] to a page inside a card; returns the card. */
        @JvmStatic
        fun addCard(page: LinearLayout, content: View): View {
            val context = page.context
            val card = com.google.android.material.card.MaterialCardView(context).apply {
                val pad = resources.getDimensionPixelSize(R.dimen.setup_block_spacing)
                setContentPadding(pad, pad, pad, pad)
                addView(content)
            }
            page.addView(card, blockLayoutParams(context, if (page.childCount == 0) 0 else R.dimen.setup_block_spacing))
            return card
        }

        /** Ends a page with room under its last block. */
        @JvmStatic
        fun finishPage(page: LinearLayout) =
            page.addView(View(page.context), blockLayoutParams(page.context, R.dimen.setup_section_spacing))

        /** A focusable row of a setup page shows where D-pad focus is. */
        @JvmStatic
        fun applyFocusStyle(view: View) {
            if (view.background == null) view.setBackgroundResource(R.drawable.v2_setup_row_focus)
        }

        /** Puts focus on [target] once [page] is laid out. */
        @JvmStatic
        fun requestInitialFocus(page: View, target: View) {
            page.post { target.requestFocus() }
        }

        /** Confetti is thrown only while the system plays animations. */
        @JvmStatic
        fun supportsConfetti(): Boolean = !DarkModeHelper.shouldSkipAnimations()

        /** Shows or hides a part of the chrome ([visible] null: as it is) and lets it take the insets again. */
        @JvmStatic
        fun updateChrome(view: View?, visible: Boolean?) {
            if (view == null) return
            if (visible != null) view.visibility = if (visible) View.VISIBLE else View.GONE
            view.requestApplyInsets()
        }

        /** Messages fade in over the screen instead of sliding up under its controls. */
        @JvmStatic
        fun styleMessageBar(bar: Snackbar) {
            bar.animationMode = BaseTransientBottomBar.ANIMATION_MODE_FADE
        }

        @JvmStatic
        fun styleSnackbar(bar: Snackbar) = styleMessageBar(bar)

        /** With browser tabs on, the open tabs are written out when the browser is left. */
        @JvmStatic
        fun shouldFinishOnExit(): Boolean = FlagReader.read(FeatureFlags4.browserTabs)

        /** Links from other apps go on to the app that claims them when links open in apps. */
        @JvmStatic
        fun canOpenExternalApp(activity: android.app.Activity): Boolean = BrowserServices.settings.openLinksInApps()

        /** Hands [url] to the app that claims it; false when none does (or only browsers). */
        @JvmStatic
        fun openExternalApp(activity: android.app.Activity, url: String): Boolean =
            ExternalNavigationRouter(activity, IntentResolver(activity, null), { activity })
                .route(url, true, false, false) {} == ExternalNavigationResult.Handled

        @JvmStatic
        suspend fun finish(context: android.content.Context) = TabRepository.restore(context)

        /** Web3 names (ENS, IPFS) are read in the web apps while the web3 feature is on. */
        @JvmStatic
        fun isWeb3Enabled(context: android.content.Context): Boolean = FlagReader.read(FeatureFlags.WEB3)

        /** A web3 gateway address goes through the consent screen, which opens the web links it can resolve. */
        @JvmStatic
        fun shouldInterceptUrl(context: android.content.Context, url: String): Boolean =
            isWeb3Enabled(context) && UrlParser.resolve(url) != null

        @JvmStatic
        fun attachSnackbar(bar: Snackbar) = styleMessageBar(bar)
    }
}
