package unnamed

import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

/** The domain field of the add-exception form. */
class ExceptionInputs(val layout: TextInputLayout, val field: EditText)
