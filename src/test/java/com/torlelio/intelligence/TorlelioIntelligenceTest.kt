/*
 * Checks quota metering, the disabled state and model-store reading against app-private storage.
 * The first test seeds the ledger's shared preferences before install, so install must come after
 * that commit for the stored spend to be read. The third test writes model files and a catalog
 * under the store's directory before load and refresh read them.
 */
package com.torlelio.intelligence

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import unnamed.FeatureId
import unnamed.Idle
import unnamed.Installed
import unnamed.ModelStore
import unnamed.NotDownloaded
import unnamed.QuotaLedger
import unnamed.QuotaPolicy
import unnamed.QuotaTier
import unnamed.ServicePlan

@RunWith(RobolectricTestRunner::class)
class TorlelioIntelligenceTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun quotaIsMeteredAfterInstallAndRefundsAreCappedAtTheFeatureCharge() {
        // Today's use as the ledger stored it.
        context.getSharedPreferences(QuotaLedger.PREFS, Context.MODE_PRIVATE).edit()
            .putString("day", java.time.LocalDate.now().toString())
            .putLong("spent", 40L)
            .putStringSet("spent_by_feature", setOf("quick_search=30", "torlelio_os_scheduler=10"))
            .commit()
        // The seeded day is today, and the assertions below rely on the 40 stored units being
        // counted in the status.
        TorlelioIntelligence.install(context)
        TorlelioIntelligence.setQuota(QuotaPolicy(dailyLimit = 100L))

        // quick_search only spent 30, so the 50 refund is capped at 30: used falls from 40 to 10,
        // remaining is 100 - 10 = 90, and quick_search leaves the per-feature map.
        TorlelioIntelligence.refundQuota(50L, "quick_search")
        val status = TorlelioIntelligence.snapshotStatus()
        assertEquals(QuotaTier.FREE, status.tier)
        assertEquals(10L, status.used)
        assertEquals(90L, status.remaining)
        assertEquals(mapOf(FeatureId("torlelio_os_scheduler") to 10L), status.usedByFeature)

        TorlelioIntelligence.setError(ServicePlan.UNLIMITED)
        val unlimited = TorlelioIntelligence.snapshotStatus()
        assertEquals(QuotaTier.UNLIMITED, unlimited.tier)
        assertNull(unlimited.limit)
        // Puts the plan back to FREE before the test ends.
        TorlelioIntelligence.setError(ServicePlan.FREE)
    }

    @Test
    fun disabledPlatformReportsNoBackends() {
        TorlelioIntelligence.install(context)
        TorlelioIntelligence.setEnabled(false)
        val availability = TorlelioIntelligence.availability("quick_search", true)
        assertEquals("disabled", availability.reason)
        assertFalse(availability.available)
    }

    @Test
    fun modelStoreReadsInstalledModelsAndTheCatalog() {
        val root = File(context.filesDir, ModelStore.DIR)
        File(root, "quick_search").mkdirs()
        File(root, "quick_search/1.0.bin").writeBytes(ByteArray(12))
        // Catalog lines read as feature=version:number, and the store's folder holds one subfolder
        // per feature with one VERSION.bin file per installed version.
        File(root, "catalog.properties").writeText("quick_search=1.2:4000\ntorlelio_ad_advisor=2.0:5000\n")
        val store = ModelStore.getInstance(context)
        store.load()
        val statuses = store.statuses.value
        // Installed version 1.0, catalog version 1.2 and 4000 from the catalog line, and 12 for
        // the file's byte count.
        assertEquals(Installed("1.0", "1.2", 4000L, 12L, null), statuses["quick_search"])
        assertEquals(NotDownloaded("2.0", 5000L), statuses["torlelio_ad_advisor"])
        // A feature with neither files nor a catalog line reads as Idle.
        assertEquals(Idle, statuses["gamebooster_framegen"])
        // Versions compare as numbers, so 10.0 is newer than 9.0.
        File(root, "quick_search/9.0.bin").writeBytes(ByteArray(9))
        File(root, "quick_search/10.0.bin").writeBytes(ByteArray(10))
        store.refresh()
        // 10.0 is picked over 9.0 and 1.0, and 10 is that file's length; with 10.0 above the
        // catalog's 1.2, the status carries no catalog version and 0.
        assertEquals(Installed("10.0", null, 0L, 10L, null), store.statuses.value["quick_search"])
    }
}
