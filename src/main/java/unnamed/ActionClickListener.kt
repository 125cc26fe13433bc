package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginSheet
import android.view.View

/**
 * Button click of a screen, handed to its [Owner] with the [kind] naming the button. A plain
 * activity (the engine-unavailable screen) gets 0 = open the store page of its
 * "webview_store_package" extra, 1 = close.
 */
class ActionClickListener(private val owner: Owner, private val kind: Byte) : View.OnClickListener {

    constructor(activity: Activity, kind: Byte) : this(Owner { k, _ ->
        if (k == 0) openStore(activity) else activity.finish()
    }, kind)

    /**
     * A game booster plugin sheet button: 0 crosshair reset, 1 close, 2 crosshair back to the centre,
     * 3 Do Not Disturb access, 4 panel reset, 5 frame generation reset, 6 save the crosshair as a preset.
     */
    constructor(sheet: GameBoosterPluginSheet, kind: Byte) : this(Owner { k, _ -> sheetAction(sheet, k) }, kind)

    fun interface Owner {
        fun onActionClick(kind: Int, view: View)
    }

    override fun onClick(view: View) {
        owner.onActionClick(kind.toInt(), view)
    }

    private companion object {
        fun sheetAction(sheet: GameBoosterPluginSheet, kind: Int) {
            val prefs = GameBoosterModule.prefsLazy.value
            when (kind) {
                0 -> prefs.reset(GameBoosterPrefs.CROSSHAIR_KEYS)
                1 -> sheet.dismiss()
                2 -> prefs.reset(listOf(GameBoosterPrefs.SLIDERS[3].first, GameBoosterPrefs.SLIDERS[4].first))
                3 -> DeviceUtils.startActivitySafely(sheet, Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
                4 -> prefs.reset(GameBoosterPrefs.PANEL_KEYS)
                5 -> prefs.reset(GameBoosterPrefs.FRAMEGEN_KEYS)
                6 -> {
                    val preset = (2..7).map { prefs.slider(it).toString() } + (2..3).map { prefs.switch(it).toString() } +
                        (2..3).map { prefs.value(it).toString() }
                    val saved = prefs.getString("crosshair_presets", "").split(';').filter { it.isNotEmpty() }
                    prefs.putString("crosshair_presets", (saved + preset.joinToString("|")).joinToString(";"))
                }
            }
        }

        fun openStore(activity: Activity) {
            val pkg = activity.intent.getStringExtra("webview_store_package")
            if (pkg.isNullOrBlank()) return
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
            } catch (e: ActivityNotFoundException) {
                try {
                    activity.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg"))
                    )
                } catch (ignored: ActivityNotFoundException) {
                }
            }
        }
    }
}
