package com.torlelio.superapp.product.gallery.v2.tv

import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quanoro.tvsearch.R

/** A page of information about the media center; [INFO_FORMATS]: the files it plays. */
class MediaCenterSettingsInfoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getStringExtra(EXTRA_INFO_MODE) != INFO_FORMATS) {
            finish()
            return
        }
        setTitle(R.string.media_center_setting_formats)
        val padding = resources.getDimensionPixelSize(R.dimen.media_preview_edge_padding) * 2
        val text = TextView(this).apply {
            id = R.id.media_center_info_text
            setPadding(padding, padding, padding, padding)
            setText(R.string.media_center_formats_info)
        }
        setContentView(ScrollView(this).apply { addView(text) })
    }

    companion object {
        const val EXTRA_INFO_MODE = "info_mode"
        const val INFO_FORMATS = "formats"
    }
}
