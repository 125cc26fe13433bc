package com.torlelio.superapp

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** Every text shown in [view] and its children, in layout order. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The views of [type] in [root] and its children, in layout order. */
fun <T : View> find(root: View, type: Class<T>): List<T> =
    if (type.isInstance(root)) listOf(type.cast(root)!!)
    else (root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { find(group.getChildAt(it), type) } }.orEmpty()
