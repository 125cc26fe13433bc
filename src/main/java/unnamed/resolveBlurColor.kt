package unnamed

import android.content.Context
import com.google.android.material.color.MaterialColors
import com.quanoro.tvsearch.R

/** The panel colour of a blurred dialog: the theme's high surface container. */
fun Context.resolveBlurColor(): Int = MaterialColors.getColor(this, R.attr.colorSurfaceContainerHigh, 0xFFECE6F0.toInt())
