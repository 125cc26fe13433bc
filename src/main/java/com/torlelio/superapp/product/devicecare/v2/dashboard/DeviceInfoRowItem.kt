package com.torlelio.superapp.product.devicecare.v2.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quanoro.tvsearch.R

/** View binding of one row of a Device tab section: icon, title and value. */
class DeviceInfoRowItem(val root: View, val rowIcon: ImageView, val rowTitle: TextView, val rowValue: TextView) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DeviceInfoRowItem {
            val root = inflater.inflate(R.layout.v2_item_devicecare_info_row_item, parent, attachToParent)
            return DeviceInfoRowItem(root, root.findViewById(R.id.row_icon), root.findViewById(R.id.row_title), root.findViewById(R.id.row_value))
        }
    }
}

/** Makes a row reachable with the D-pad; focus lifts it, and grows it too when [scaleEnabled]. */
fun View.applyFocusAnimation(@Suppress("UNUSED_PARAMETER") index: Int, scaleEnabled: Boolean) {
    isFocusable = true
    setOnFocusChangeListener { v, hasFocus ->
        val scale = if (hasFocus && scaleEnabled) 1.04f else 1f
        v.animate().scaleX(scale).scaleY(scale).translationZ(if (hasFocus) 4 * v.resources.displayMetrics.density else 0f)
            .setDuration(120).start()
    }
}
