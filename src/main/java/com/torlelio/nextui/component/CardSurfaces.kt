package com.torlelio.nextui.component

import com.google.android.material.card.MaterialCardView as BaseCardView
import android.view.View

/** Whether this view is a card surface: a [CardSurface] or a [BaseCardView]. */
inline fun View.isCardSurface(): Boolean =
    this is CardSurface || this is BaseCardView
