package com.torlelio.superapp.product.devicecare.v2.tools

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.component.dialog.BottomSheetDialogFragment
import unnamed.ColorMath
import unnamed.ViewModelDelegates
import com.torlelio.superapp.product.devicecare.v2.health.suggestions.sheet.DeviceCareSheet as SuggestionSheet

/**
 * A device care tool page that shows as a page of the navigation or as a sheet. The sheet form
 * shows the list under the page's title.
 */
abstract class DeviceCareSheet : BottomSheetDialogFragment() {
    abstract val titleRes: Int

    abstract fun setupList(view: RecyclerView)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.v2_sheet_devicecare_reco, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!showsDialog) return
        view.findViewById<TextView>(R.id.sheet_title).setText(titleRes)
        view.findViewById<View>(R.id.sheet_close_button).setOnClickListener { dismiss() }
        setupList(view.findViewById(R.id.sheet_list))
    }

    /** Text in [root] that is hard to read on the sheet's surface turns black or white. */
    fun applyTint(root: View) {
        val surface = ColorMath.withAlpha(
            ViewModelDelegates.resolveColorAttr(requireActivity(), R.attr.colorSurface, 0xFF1C1C1E.toInt()), 0xFF,
        )
        val text = if (ColorMath.contrastRatio(Color.BLACK, surface) >= 4.5) Color.BLACK else Color.WHITE
        SuggestionSheet.applyColorsRecursively(ColorMath.blend(surface, 0.08f, Color.WHITE), surface, text, text, root, false)
    }
}
