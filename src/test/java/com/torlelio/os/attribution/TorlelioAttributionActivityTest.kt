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
    private fun bundled(name: String) = runCatching { Class.forName(name) }.isSuccess

    @Test
    fun listsTheBundledProductsOnePerLine() {
        val expected = listOfNotNull(
            "Torlelio OS".takeIf { bundled("com.torlelio.os.TorlelioOs") },
            "Torlelio Intelligence".takeIf { bundled("com.torlelio.intelligence.TorlelioIntelligence") },
        ).joinToString("\n")
        for (activity in listOf(TorlelioAttributionActivity::class.java,
                com.torlelio.intelligence.attribution.TorlelioAttributionActivity::class.java)) {
            ActivityScenario.launch(activity).use { scenario ->
                scenario.onActivity {
                    assertEquals(expected, it.findViewById<TextView>(R.id.torlelio_attribution_products).text.toString())
                }
            }
        }
    }
}
