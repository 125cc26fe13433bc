package unnamed

object WaitingForWifi : ModelStore.Status
