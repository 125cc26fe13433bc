/*
 * Shows, one per line in a single text view, a localized name for each of two products whose entry
 * class this activity's class loader can find.
 */
package com.torlelio.intelligence.attribution

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.quanoro.tvsearch.R

/**
 * Lists the Torlelio products present on this device. A product is listed when its
 * entry class resolves from this activity's class loader.
 */
class TorlelioAttributionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.torlelio_attribution_activity)

        val view = findViewById<TextView>(R.id.torlelio_attribution_products)

        val entries = buildList {
            val hasOs = try {
                // Passing false for initialize only checks that the class can be loaded, without
                // running its static initializers; a missing class throws and yields false.
                Class.forName("com.torlelio.os.TorlelioOs", /*initialize=*/false, classLoader)
                true
            } catch (e: ClassNotFoundException) {
                false
            }
            if (hasOs) {
                add(getString(R.string.torlelio_attribution_product_os))
            }
            val hasIntelligence = try {
                Class.forName("com.torlelio.intelligence.TorlelioIntelligence", /*initialize=*/false, classLoader)
                true
            } catch (e: ClassNotFoundException) {
                false
            }
            if (hasIntelligence) {
                add(getString(R.string.torlelio_attribution_product_intelligence))
            }
        }
        // With neither class present, the list is empty and the view gets an empty text.
        view.text = entries.joinToString("\n")
    }
}
