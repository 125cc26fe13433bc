package unnamed

import androidx.lifecycle.ViewModel

/** Settings state of the sound wave screen. */
class SettingsViewModel : ViewModel()
