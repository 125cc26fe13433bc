/*
 * Builds the tools page's rows once from every DeviceCareTool and logs each opened tool by its
 * lowercase name.
 */
package unnamed

import androidx.lifecycle.ViewModel
import com.torlelio.superapp.product.devicecare.v2.tools.DeviceCareTool
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/** The tools page's rows: each section's title (a string id) followed by its tools. */
class DeviceCareToolsViewModel : ViewModel() {
    /**
     * groupBy keeps sections in the order of their first tool, so tools A(s1), B(s2), C(s1) give
     * s1, A, C, s2, B.
     */
    val tools: StateFlow<List<Any>> = MutableStateFlow(
        DeviceCareTool.entries.groupBy { it.section }.flatMap { (section, tools) -> listOf<Any>(section) + tools },
    )

    val scrollToTop: SharedFlow<Unit> = MutableSharedFlow()

    fun open(tool: DeviceCareTool) {
        Analytics.log("devicecare_tool_open", tool.name.lowercase())
    }
}
