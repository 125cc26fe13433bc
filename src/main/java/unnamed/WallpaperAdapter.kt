package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.superapp.shared.ui.v2.wallpaper.WallpaperTile

/**
 * The wallpaper grid: an add-image entry ([TemperatureReading], its action runs on a tap) and one
 * tile per wallpaper. [bindImage] puts a wallpaper's image in its tile, a tap goes to [onTileClick],
 * a long press on a deletable one to [onDelete]; while [isBusy] says so, taps are ignored.
 */
class WallpaperAdapter(
    private val bindImage: (WallpaperTile, WallpaperTile.Item) -> Unit,
    private val onTileClick: (WallpaperTile.Item) -> Unit,
    private val onDelete: (WallpaperTile.Item) -> Unit,
    private val isBusy: () -> Boolean,
) : RecyclerView.Adapter<WallpaperAdapter.Holder>() {
    private var items: List<Any> = emptyList()
    private var selectedRes: Int? = null

    /** Quick search's form: built-in wallpapers by drawable (the chosen one is [selectedId]) and any other element as the gallery entry. */
    constructor(
        wallpapers: List<Any>,
        selectedId: Int?,
        onWallpaperClick: (Int) -> Unit,
        onGalleryClick: () -> Unit,
    ) : this({ tile, item -> tile.show(item, item.selected) }, { onWallpaperClick(it.imageRes) }, {}, { false }) {
        selectedRes = selectedId
        submitList(wallpapers.map { it as? WallpaperTile.Item ?: TemperatureReading(onGalleryClick, "", 0) })
    }

    class Holder(val tile: WallpaperTile) : RecyclerView.ViewHolder(tile)

    fun submitList(list: List<Any>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = if (items[position] is TemperatureReading) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(WallpaperTile(parent.context).apply {
            val margin = (4 * resources.displayMetrics.density).toInt()
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { setMargins(margin, margin, margin, margin) }
        })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val tile = holder.tile
        when (val item = items[position]) {
            is TemperatureReading -> {
                tile.showEntry(item.title.orEmpty())
                tile.setOnClickListener { if (!isBusy()) (item.action as () -> Any?)() }
                tile.setOnLongClickListener(null)
            }
            is WallpaperTile.Item -> {
                bindImage(tile, item)
                if (selectedRes != null) tile.show(item, item.imageRes == selectedRes)
                tile.setOnClickListener { if (!isBusy()) onTileClick(item) }
                tile.setOnLongClickListener(
                    if (item.deletable) ({ _ -> if (!isBusy()) onDelete(item); true }) else null,
                )
            }
        }
    }
}
