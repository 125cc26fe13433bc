/*
 * Gives the name DragCallback to any RecyclerView adapter type.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

typealias DragCallback = RecyclerView.Adapter<*>
