package com.torlelio.nextui.component

import unnamed.GlassVariant
import unnamed.LiquidGlassHost

/** A card that can be drawn as liquid glass, in a choice of glass variants. */
interface CardSurface : LiquidGlassHost {
    fun setLiquidGlassVariant(variant: GlassVariant)

    fun setCardBackgroundColor(color: Int)

    fun setCardElevation(elevation: Float)
}
