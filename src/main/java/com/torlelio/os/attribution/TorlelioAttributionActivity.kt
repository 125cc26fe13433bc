/*
 * Screen that lists, one per line in a TextView, the product names whose entry classes are present
 * on this app's class loader.
 */
package com.torlelio.os.attribution

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.quanoro.tvsearch.R

class TorlelioAttributionActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.torlelio_attribution_activity)
        val view = findViewById<TextView>(R.id.torlelio_attribution_products)
        // Lists only the products whose entry classes are bundled in this app.
        val products = buildList {
            try {
                // initialize is false, so the lookup only checks that the class exists and runs
                // none of its static initializers.
                Class.forName("com.torlelio.os.TorlelioOs", false, classLoader)
                add(getString(R.string.torlelio_attribution_product_os))
            } catch (e: ClassNotFoundException) {
                // Not bundled.
            }
            try {
                Class.forName("com.torlelio.intelligence.TorlelioIntelligence", false, classLoader)
                add(getString(R.string.torlelio_attribution_product_intelligence))
            } catch (e: ClassNotFoundException) {
                // Not bundled.
            }
        }
        // With neither class present the list is empty and so is the view's text.
        view.text = products.joinToString(separator = "\n")
    }
}
