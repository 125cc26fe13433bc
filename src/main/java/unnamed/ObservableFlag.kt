package unnamed

import androidx.lifecycle.MutableLiveData

/** A Boolean that screens observe; [set] changes it on the main thread. */
class ObservableFlag(initial: Boolean) : MutableLiveData<Boolean>(initial) {
    fun set(value: Boolean) = setValue(value)
}
