package unnamed

/** The form field that has focus when an autofill request starts. */
class FocusedFieldInfo(val fieldIndex: Short)
