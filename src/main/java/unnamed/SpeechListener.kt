package unnamed

import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer

/** Spoken search: the best result becomes the query of [target] (the search widgets, or a listener it passes on to). */
class SpeechListener(private val target: Any) : RecognitionListener {
    override fun onResults(results: Bundle?) {
        (target as? SpeechListener)?.onResults(results)
        (target as? SearchWidgets)?.onSpeech(results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull())
    }

    override fun onError(error: Int) {
        (target as? SpeechListener)?.onError(error)
        (target as? SearchWidgets)?.onSpeech(null)
    }

    override fun onReadyForSpeech(params: Bundle?) = Unit
    override fun onBeginningOfSpeech() = Unit
    override fun onRmsChanged(rmsdB: Float) = Unit
    override fun onBufferReceived(buffer: ByteArray?) = Unit
    override fun onEndOfSpeech() = Unit
    override fun onPartialResults(partialResults: Bundle?) = Unit
    override fun onEvent(eventType: Int, params: Bundle?) = Unit
}
