package com.torlelio.nextui.component.dialog

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.TextInputLayout

/**
 * Wrapper that attaches a NextUI outlined text-field shell around an existing [EditText].
 * Callers add the returned [TextInputLayout] to their dialog layout in place of the input.
 */
object DialogInput {
    /**
     * Wraps an existing [EditText] in a [TextInputLayout] with an outlined box.
     *
     * - Moves the hint from [input] to the returned layout.
     * - Sets [EditText.minimumHeight] from `R.dimen.nextui_text_input_min_height`.
     */
    @JvmStatic
    fun outlined(context: Context, input: EditText): TextInputLayout {
        val layout = TextInputLayout(context).apply {
            boxBackgroundMode = 2
        }
        // The minimum height is read from the layout's resources before the input is attached.
        input.minimumHeight =
            layout.resources.getDimensionPixelSize(R.dimen.nextui_text_input_min_height)
        // The hint moves to the layout and is cleared on the input so it is not shown twice.
        layout.hint = input.hint
        input.hint = null
        // input must have no parent yet; addView throws if it is still attached elsewhere.
        layout.addView(input, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ))
        return layout
    }
}
