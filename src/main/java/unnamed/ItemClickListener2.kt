/*
 * Passes the clicked row's position straight to the sheet as the preset index; parent, view and id
 * are ignored.
 */
package unnamed

import android.view.View
import android.widget.AdapterView
import com.torlelio.superapp.product.soundwave.v2.equalizer.EqualizerSheet

/** A preset picked from the equalizer's dropdown. */
class ItemClickListener2(private val sheet: EqualizerSheet) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = sheet.selectPreset(position)
}
