package unnamed

import androidx.lifecycle.ViewModel

/** State of a screen that survives configuration changes. */
class ViewModelHolder3 : ViewModel()
