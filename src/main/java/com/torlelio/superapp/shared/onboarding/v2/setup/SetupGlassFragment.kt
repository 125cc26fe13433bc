/*
 * Builds the glass page from one WallpaperToggle, adding its preview wallpaper view on top and its
 * frosting settings below. Frosting changes go to onboardController.previewFrosting and the glass
 * switch to setGlass. The preview is seeded once from the wallpaper state snapshot: id, blur, tint
 * and tint mode. The same result is then handed to observeState through ControllerJobRunner.
 */
package com.torlelio.superapp.shared.onboarding.v2.setup

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.quanoro.tvsearch.R
import unnamed.ColorResource
import unnamed.ControllerJobRunner
import unnamed.ThemeAttrs
import unnamed.WallpaperEffectsConfig
import unnamed.WallpaperResMapper
import unnamed.WallpaperToggle
import unnamed.WallpaperUriMapper

/**
 * Glass step: a wallpaper preview card with the frosting settings below it.
 */
class SetupGlassFragment : SetupPageFragment() {

    override fun populateContent(ctx: Context, page: LinearLayout) {
        val wallpaperState = onboardController.state.value.wallpaper

        val result = WallpaperToggle(
            ctx,
            wallpaperState.frosting,
            wallpaperState.glassEnabled,
            onboardController::previewFrosting,
            onboardController::setGlass,
        )

        // The preview does not follow the saved glass preferences
        val wallpaperView = result.wallpaperView
        wallpaperView.setFollowPreferences(false)

        val label = result.label
        // The label is made fully opaque and given the text color here, replacing whatever
        // WallpaperToggle set.
        label.alpha = 1.0f
        label.setTextColor(ColorResource.getColor(label.context, ThemeAttrs.resolveAttribute(label, R.attr.appColorText)))

        // Preview the selected wallpaper with its blur and tint
        wallpaperView.setWallpaperUri(wallpaperState.wallpaperId?.let { WallpaperUriMapper.uriFor(it) })

        // Both a URI and a drawable are set; with no id, or an id missing from the drawables map,
        // the drawable falls back to solid_wallpaper_01.
        val wallpaperRes = wallpaperState.wallpaperId?.let { WallpaperResMapper.drawables[it] } ?: R.drawable.solid_wallpaper_01
        wallpaperView.setWallpaperRes(wallpaperRes)

        val effects = wallpaperView.wallpaperEffects
        val effectsConfig = WallpaperEffectsConfig(wallpaperState.blur, wallpaperState.tint, wallpaperState.tintMode)
        // These effects reflect the state at page creation.
        effects.value = effectsConfig

        page.addView(
            wallpaperView,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
        )

        // The top margin sets the settings apart from the preview.
        page.addView(
            result.frostingSettings,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { topMargin = ctx.resources.getDimensionPixelSize(R.dimen.setup_section_spacing) },
        )

        observeState(ControllerJobRunner(result, 1))
    }
}
