package com.quanoro.tvsearch.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.TextView

/** Binds v2_item_devicecare_info_hero (the device info sheet's headline card). */
class V2ItemDevicecareInfoHeroBinding(private val rootView: View, val heroLabel: TextView, val heroValue: TextView) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): V2ItemDevicecareInfoHeroBinding {
            val root = inflater.inflate(R.layout.v2_item_devicecare_info_hero, parent, attach)
            return V2ItemDevicecareInfoHeroBinding(root, root.requireViewById(R.id.hero_label), root.requireViewById(R.id.hero_value))
        }
    }
}
