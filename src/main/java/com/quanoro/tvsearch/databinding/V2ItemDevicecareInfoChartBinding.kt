package com.quanoro.tvsearch.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.TextView
import com.torlelio.superapp.product.devicecare.v2.ui.SparklineView
import com.torlelio.superapp.product.devicecare.v2.ui.TemperatureChartView

/** Binds v2_item_devicecare_info_chart (a trend chart card of the thermal category). */
class V2ItemDevicecareInfoChartBinding(
    private val rootView: View,
    val chartTitle: TextView,
    val chartLegend: TextView,
    val temperatureChart: TemperatureChartView,
    val chart: SparklineView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): V2ItemDevicecareInfoChartBinding {
            val root = inflater.inflate(R.layout.v2_item_devicecare_info_chart, parent, attach)
            return V2ItemDevicecareInfoChartBinding(
                root,
                root.requireViewById(R.id.chart_title),
                root.requireViewById(R.id.chart_legend),
                root.requireViewById(R.id.temperature_chart),
                root.requireViewById(R.id.chart),
            )
        }
    }
}
