package unnamed

import android.content.Context
import com.quanoro.tvsearch.databinding.V2ItemDevicecareInfoHeroBinding

/** The headline card on top of a device info category: its first row in large type. */
class DeviceInfoHero(
    @Suppress("UNUSED_PARAMETER") context: Context,
    val category: DeviceInfoCategory,
    val binding: V2ItemDevicecareInfoHeroBinding,
    private val formatter: DeviceInfoFormatter,
) {
    fun bind(snapshot: CategorySnapshot) {
        val row = snapshot.groups.firstOrNull()?.rows?.firstOrNull()
        binding.heroLabel.text = row?.let { formatter.labelText(it.label) }.orEmpty()
        binding.heroValue.text = formatter.format(row?.value).text
    }

    companion object {
        val HERO_CATEGORIES = setOf(DeviceInfoCategory.IDENTITY, DeviceInfoCategory.PROCESSOR, DeviceInfoCategory.BATTERY)
    }
}
