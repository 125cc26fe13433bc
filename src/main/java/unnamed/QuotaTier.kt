package unnamed

enum class QuotaTier { UNLIMITED, FREE, UNMEASURED, UNAVAILABLE }
