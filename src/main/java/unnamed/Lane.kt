package unnamed

/** Execution lanes that TorlelioOs.routeWork picks from. */
enum class Lane { CALLER, LOW_LATENCY, CPU, IO, SERIAL, MAINTENANCE }
