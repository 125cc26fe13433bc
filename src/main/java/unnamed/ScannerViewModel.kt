/*
 * Reads codes with one shared ZXing reader. Camera frames from StandInCamera become the preview
 * background and are decoded while the owner is started. Picked images are loaded on IO and
 * decoded the same way. Each read lands in UiState, and copy, share and open act on its result
 * text. Outgoing intents stay in the state until the screen calls onIntentLaunched. The flashlight
 * only toggles once startCamera has marked the camera ready.
 */
package unnamed

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import standin.camera.StandInCamera
import java.util.Locale

/** The lens: camera frames and picked images in, decoded barcodes and QR codes out, with their actions. */
class ScannerViewModel(application: Application, val savedStateHandle: SavedStateHandle) : AndroidViewModel(application) {
    data class ModelState(val sourceLanguage: String = "en", val downloadStatus: ModelStatus = ModelStatus.IDLE)

    /** [result]: the code last read; [noCode]: the last picked image held none; [launch]: an intent to start once. */
    data class UiState(
        val cameraReady: Boolean = false,
        val torch: Boolean = false,
        val result: Result? = null,
        val noCode: Boolean = false,
        val launch: Intent? = null,
    )

    var host: String? = null
    val modelState = MutableStateFlow(ModelState())
    var modelJob: Job? = null
    var analysisJob: Job? = null
    var translationJob: Job? = null
    /**
     * One buffer slot lets a refresh be emitted while the collector is busy; beyond that, emit
     * suspends.
     */
    val refreshRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    var hasRestoredTargetLanguage = false

    /**
     * This is mutable only here; screens read it through uiState.
     */
    private val state = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = state
    /**
     * It is kept apart from UiState so that startCamera can apply the last choice to the camera.
     */
    val torchEnabled = MutableStateFlow(false)
    val showOriginal = MutableStateFlow(false)
    val targetLanguage = MutableStateFlow(TargetLanguage(Locale.getDefault().toLanguageTag()))
    private var overlaySize = 0 to 0

    /**
     * TRY_HARDER trades speed for more reads, and decodeWithState keeps these hints between calls.
     */
    private val reader = MultiFormatReader().apply {
        setHints(mapOf(DecodeHintType.TRY_HARDER to true))
    }

    /** No recognition model is packaged: each refresh finds nothing to download. */
    suspend fun observeModelDownloads() {
        // This never returns by itself; it collects until its coroutine is cancelled.
        refreshRequests.collect { modelState.update { it.copy(downloadStatus = ModelStatus.IDLE) } }
    }

    /** Shows the camera's frames in [preview] and reads each, while [owner] is started. */
    suspend fun startCamera(context: Context, owner: LifecycleOwner, preview: View) {
        StandInCamera.torch = torchEnabled.value
        state.update { it.copy(cameraReady = true, torch = torchEnabled.value) }
        // Frames are collected only while the owner is started, and the call suspends until the
        // owner is destroyed.
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            StandInCamera.frames().collect { frame ->
                preview.background = BitmapDrawable(context.resources, frame)
                // A frame without a code leaves the last result shown until the user closes it.
                decode(frame)?.let { found -> state.update { it.copy(result = found, noCode = false) } }
            }
        }
    }

    /** Reads the picked image [uri]; an image with no code says so. */
    fun openGalleryImage(uri: Uri) {
        // Cancels the previous pick so that its late result can't overwrite this one.
        analysisJob?.cancel()
        analysisJob = viewModelScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                getApplication<Application>().contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream)
            }
            val found = bitmap?.let { decode(it) }
            // An image that can't be opened or decoded also gives null, so it reports noCode too.
            state.update { it.copy(result = found, noCode = found == null) }
        }
    }

    private suspend fun decode(frame: Bitmap): Result? = withContext(Dispatchers.Default) {
        // One ARGB int per pixel: a 1920 by 1080 frame takes 2,073,600 ints, about 8 MB.
        val pixels = IntArray(frame.width * frame.height)
        frame.getPixels(pixels, 0, frame.width, 0, 0, frame.width, frame.height)
        val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(frame.width, frame.height, pixels)))
        try {
            // The lock is needed because camera and gallery decodes can use the reader at the same
            // time on Default threads.
            synchronized(reader) { reader.decodeWithState(bitmap) }
        } catch (e: NotFoundException) {
            null
        } catch (e: com.google.zxing.ReaderException) {
            null
        } finally {
            // Clears the reader's state after each attempt, whether a code was found or not.
            reader.reset()
        }
    }

    fun setZoomRatio(ratio: Float) {
        StandInCamera.zoom = ratio
    }

    fun requestToggleFlashlight() {
        // The toggle is ignored until startCamera has marked the camera ready.
        if (!state.value.cameraReady) return
        torchEnabled.value = !torchEnabled.value
        StandInCamera.torch = torchEnabled.value
        state.update { it.copy(torch = torchEnabled.value) }
    }

    fun toggleShowOriginal() {
        showOriginal.value = !showOriginal.value
    }

    /** Language, target and settings choices belong to text translation, which needs the recognition model. */
    fun requestSelectSourceForMode() = Unit

    fun requestSelectTargetLanguage() = Unit

    fun requestOpenSettings() = Unit

    fun requestCloseResult() {
        // noCode is cleared as well, so the screen shows neither a result nor an error.
        state.update { it.copy(result = null, noCode = false) }
    }

    fun requestCopyResult() {
        val text = state.value.result?.text ?: return
        val clipboard = getApplication<Application>().getSystemService(ClipboardManager::class.java)
        clipboard.setPrimaryClip(ClipData.newPlainText("barcode", text))
    }

    fun requestShareResult() {
        val text = state.value.result?.text ?: return
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        launch(Intent.createChooser(send, null))
    }

    /** Opens the code's link, phone number, mail address or other URI in the app that handles it. */
    fun requestOpenResult() {
        val text = state.value.result?.text ?: return
        val uri = Uri.parse(text)
        // Text with no scheme, such as plain words, opens nothing; "tel:123" opens with the scheme
        // tel.
        if (uri.scheme.isNullOrEmpty()) return
        launch(Intent(Intent.ACTION_VIEW, uri))
    }

    /**
     * The screen starts the intent and must then call onIntentLaunched, or the intent would be
     * started again.
     */
    private fun launch(intent: Intent) = state.update { it.copy(launch = intent) }

    fun onIntentLaunched() = state.update { it.copy(launch = null) }

    fun onOverlaySizeChanged(width: Int, height: Int) {
        overlaySize = width to height
    }
}
