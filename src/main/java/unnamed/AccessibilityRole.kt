/*
 * Each role pairs a widget class name for accessibility services with a press scale factor.
 * Several roles share android.widget.Button and differ only in scale.
 */
package unnamed

/** What a control is to accessibility services, and how it answers a press. */
enum class AccessibilityRole(val className: String, val pressScale: Float) {
    BUTTON_STANDARD("android.widget.Button", 0.96f),
    BUTTON_ICON("android.widget.ImageButton", 0.92f),
    CARD_SURFACE("androidx.cardview.widget.CardView", 0.98f),
    CHIP_FILTER("android.widget.CompoundButton", 0.96f),
    DIALOG_POSITIVE("android.widget.Button", 0.96f),
    DIALOG_NEGATIVE("android.widget.Button", 0.97f),
    /**
     * A scale of 1f leaves the control's size unchanged.
     */
    GESTURE_SNAP("android.widget.Button", 1f),
    SEGMENT_TAB("androidx.appcompat.app.ActionBar.Tab", 0.97f),
    SEGMENT_GROUP("android.widget.TabWidget", 1f),
    SELECTION_CHECKBOX("android.widget.CheckBox", 0.97f),
    SELECTION_RADIO("android.widget.RadioButton", 0.97f),
    /**
     * This is the only role that AccessibilityEvents answers with a clock-tick haptic instead of
     * the virtual-key one.
     */
    TOGGLE_SWITCH("android.widget.Switch", 0.97f),
}
