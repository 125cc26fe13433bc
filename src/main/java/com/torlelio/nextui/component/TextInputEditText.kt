/*
 * Turns off the keyboard's full-screen extract editor on small devices in landscape, decided once
 * from the configuration at construction.
 */
package com.torlelio.nextui.component

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import com.quanoro.tvsearch.R

class TextInputEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.nextUiTextInputEditTextStyle,
) : com.google.android.material.textfield.TextInputEditText(context, attrs, defStyleAttr) {

    init {
        val config = resources.configuration
        // Masking keeps only the device type and drops the night-mode bits.
        val uiMode = config.uiMode and Configuration.UI_MODE_TYPE_MASK
        val isSmallPhone =
            config.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                config.smallestScreenWidthDp < 600 &&
                uiMode != Configuration.UI_MODE_TYPE_TELEVISION &&
                uiMode != Configuration.UI_MODE_TYPE_CAR &&
                uiMode != Configuration.UI_MODE_TYPE_WATCH
        // OR-ing keeps any IME flags already set from attributes by the base constructor; a later
        // configuration change does not revisit this.
        if (isSmallPhone) imeOptions = imeOptions or EditorInfo.IME_FLAG_NO_EXTRACT_UI
    }
}
