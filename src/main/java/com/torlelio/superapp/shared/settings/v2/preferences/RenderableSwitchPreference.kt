/*
 * Lets code change the switch's checked state in memory without writing it to storage.
 * updateChecked raises internalUpdate around setChecked, and the persistBoolean override skips the
 * write while that flag is up.
 */
package com.torlelio.superapp.shared.settings.v2.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.preference.SwitchPreferenceCompat

class RenderableSwitchPreference @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = com.quanoro.tvsearch.R.attr.switchPreferenceCompatStyle,
  defStyleRes: Int = 0
) : SwitchPreferenceCompat(context, attrs, defStyleAttr, defStyleRes) {

  @JvmField
  var internalUpdate = false

  // Changes the checked state without persisting the new value
  fun updateChecked(value: Boolean) {
    if (isChecked == value) return
    internalUpdate = true
    try {
      setChecked(value)
    } finally {
      // The finally block lowers the flag even if setChecked throws, so later user toggles still
      // persist.
      internalUpdate = false
    }
  }

  override fun persistBoolean(value: Boolean): Boolean {
    if (internalUpdate) return true
    return super.persistBoolean(value)
  }
}
