package unnamed

import java.io.Serializable

/** The language lens translations are made into (a language tag). */
data class TargetLanguage(val tag: String) : Serializable
