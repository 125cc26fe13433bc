/*
 * Launches both attribution activities, one in the OS package and one in the intelligence package,
 * and checks that each shows the same two product names, one per line.
 */
package com.torlelio.os.attribution

import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import com.quanoro.tvsearch.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TorlelioAttributionActivityTest {
    @Test
    fun listsTheBundledProductsOnePerLine() {
        val expected = "Torlelio OS\nTorlelio Intelligence"
        for (activity in listOf(TorlelioAttributionActivity::class.java,
                com.torlelio.intelligence.attribution.TorlelioAttributionActivity::class.java)) {
            // use closes each scenario before the next launch.
            ActivityScenario.launch(activity).use { scenario ->
                scenario.onActivity {
                    assertEquals(expected, it.findViewById<TextView>(R.id.torlelio_attribution_products).text.toString())
                }
            }
        }
    }
}
