/*
 * Material AppBarLayout under this package's name, with its default style taken from the
 * appBarLayoutStyle theme attribute.
 */
package com.torlelio.nextui.component

import android.content.Context
import android.util.AttributeSet
import com.quanoro.tvsearch.R

class AppBarLayout
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.appBarLayoutStyle
) : com.google.android.material.appbar.AppBarLayout(context, attrs, defStyleAttr)
