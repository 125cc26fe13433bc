package unnamed

import java.io.Serializable

/** Text recognised in an image, by blocks. */
class RecognitionResult(val blocks: List<String> = emptyList()) : Serializable
