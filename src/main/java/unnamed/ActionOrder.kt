package unnamed

/** A saved bar or menu layout: every action in its order, and the ones the user hid. */
data class ActionOrder<T>(val order: List<T>, val hidden: Set<T>)
