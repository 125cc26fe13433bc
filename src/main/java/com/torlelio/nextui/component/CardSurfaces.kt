package com.torlelio.nextui.component

import android.view.View
import unnamed.BaseCardView

/** Whether this view is a card surface: a [CardSurface] or a [BaseCardView]. */
inline fun View.isCardSurface(): Boolean =
    this is CardSurface || this is BaseCardView
