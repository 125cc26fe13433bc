package unnamed

import android.content.Intent
import android.view.View
import com.torlelio.superapp.product.soundwave.v2.equalizer.EqualizerSheet

/**
 * Equalizer sheet buttons: 0 shares the band gains as text, 1 takes them from shared text on the
 * clipboard, 2 shows the effects' diagnostics, 3 opens the preset list (a dialog on televisions).
 */
class ClickListener4(private val sheet: EqualizerSheet, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val viewModel = sheet.getViewModel()
        when (kind) {
            0 -> {
                val text = viewModel.bandLevels.joinToString(",") { it.value.toString() }
                runCatching { sheet.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null)) }
            }
            1 -> {
                val clipboard = sheet.requireContext().getSystemService(android.content.ClipboardManager::class.java)
                val text = clipboard?.primaryClip?.getItemAt(0)?.text?.toString() ?: return
                text.split(',').mapNotNull { it.trim().toIntOrNull() }.take(viewModel.bandLevels.size)
                    .forEachIndexed { index, db -> viewModel.setBandLevel(index, db) }
            }
            2 -> sheet.activityResultLauncher.launch(android.Manifest.permission.RECORD_AUDIO)
            else -> if (DeviceUtils.isTv(sheet.requireContext())) sheet.showPresetDialog() else sheet.binding3?.spinner?.showDropDown()
        }
    }
}
