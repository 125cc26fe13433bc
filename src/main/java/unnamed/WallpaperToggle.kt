package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.slider.Slider
import com.quanoro.tvsearch.R

/**
 * The glass page's parts: a preview of the wallpaper under a glass card whose frosting follows the
 * setting, the card's label, and the frosting slider with the glass switch below it. Moves of the
 * slider go to [onFrosting], the switch to [onGlass].
 */
class WallpaperToggle(
    context: Context,
    frosting: Float,
    glassEnabled: Boolean,
    private val onFrosting: (Float) -> Unit,
    private val onGlass: (Boolean) -> Unit,
) {
    val wallpaperView = Preview(context)
    val label: TextView = TextView(context).apply {
        setText(R.string.setup_glass_sample)
        setTextAppearance(R.style.NextUi_TextAppearance_Material3_TitleMedium)
        gravity = Gravity.CENTER
    }
    private val slider = Slider(context).apply {
        valueFrom = 0f
        valueTo = 1f
        contentDescription = context.getString(R.string.setup_glass_frosting)
        addOnChangeListener { _, value, fromUser -> if (fromUser) onFrosting(value) }
    }
    private val glassSwitch = MaterialSwitch(context).apply {
        setText(R.string.setup_glass_effects)
        setOnCheckedChangeListener { _, checked -> onGlass(checked) }
    }
    val frostingSettings = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(TextView(context).apply { setText(R.string.setup_glass_frosting) })
        addView(slider)
        addView(glassSwitch)
    }

    init {
        wallpaperView.glassCard.addView(label, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        show(frosting, glassEnabled)
    }

    /** Shows [frosting] and [glassEnabled] on the controls and in the preview. */
    fun show(frosting: Float, glassEnabled: Boolean) {
        slider.value = frosting.coerceIn(0f, 1f)
        glassSwitch.isChecked = glassEnabled
        wallpaperView.frost(if (glassEnabled) frosting else 1f)
    }

    /** The wallpaper with its blur and tint, and a glass card over it. */
    class Preview(context: Context) : FrameLayout(context) {
        private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        private val scrim = ImageView(context)
        val glassCard = MaterialCardView(context)
        private var followPreferences = true

        /** Effects of the shown wallpaper; setting them redraws it. */
        val wallpaperEffects = Effects()

        inner class Effects {
            var value: WallpaperEffectsConfig? = null
                set(config) {
                    field = config
                    val tint = config?.tint ?: 0f
                    scrim.setImageDrawable(ColorDrawable(Color.argb((tint.coerceIn(0f, 1f) * 160).toInt(), 0, 0, 0)))
                    image.alpha = 1f - (config?.blur ?: 0f).coerceIn(0f, 1f) * 0.3f
                }
        }

        init {
            val height = (160 * resources.displayMetrics.density).toInt()
            addView(image, LayoutParams(LayoutParams.MATCH_PARENT, height))
            addView(scrim, LayoutParams(LayoutParams.MATCH_PARENT, height))
            val pad = resources.getDimensionPixelSize(R.dimen.setup_section_spacing)
            addView(glassCard, LayoutParams(LayoutParams.MATCH_PARENT, height - 2 * pad).apply { setMargins(pad, pad, pad, pad) })
        }

        /** Whether the preview shows the saved glass settings instead of the page's own. */
        fun setFollowPreferences(follow: Boolean) {
            followPreferences = follow
        }

        fun setWallpaperUri(uri: Uri?) {
            if (uri != null) image.setImageURI(uri)
        }

        fun setWallpaperRes(res: Int) {
            if (image.drawable == null) image.setImageResource(res)
        }

        /** The glass card: clear at 0, nearly opaque at 1. */
        fun frost(frosting: Float) {
            glassCard.setCardBackgroundColor(Color.argb((60 + frosting.coerceIn(0f, 1f) * 170).toInt(), 255, 255, 255))
        }
    }
}
