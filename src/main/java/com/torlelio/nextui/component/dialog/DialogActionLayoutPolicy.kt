/*
 * Widths of 0 or less count as hidden; stacking needs a positive available width and two or more
 * visible buttons whose widths plus gaps exceed it, e.g. 200 + 180 + 16 > 380.
 */
package com.torlelio.nextui.component.dialog

object DialogActionLayoutPolicy {

    fun shouldStack(
        availableWidth: Int,
        actionWidths: List<Int>,
        gapWidth: Int,
    ): Boolean {
        val visibleButtonWidths = actionWidths.filter { it > 0 }
        val totalSpacing = gapWidth * (visibleButtonWidths.size - 1)
        return availableWidth > 0 &&
            visibleButtonWidths.size >= 2 &&
            visibleButtonWidths.sum() + totalSpacing > availableWidth
    }
}
