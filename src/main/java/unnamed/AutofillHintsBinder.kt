package unnamed

import android.os.Binder

/** The binder an autofill service asks for the page's field type predictions. */
class AutofillHintsBinder : Binder()
