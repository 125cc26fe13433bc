package unnamed

/** A temperature series of the thermal chart: its title and the reading it takes from each sample. */
class TemperatureSeries(val titleRes: Int, val selector: (ThermalSample) -> Float?)
