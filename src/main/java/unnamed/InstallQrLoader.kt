package unnamed

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Draws the store link [link] as a QR code into the install screen's image. */
class InstallQrLoader(private val binding: InstallQrBinding, private val link: Uri) {
    suspend fun load() {
        val bitmap = withContext(Dispatchers.Default) { encode(link.toString()) }
        binding.qrCode.setImageBitmap(bitmap)
    }

    companion object {
        const val SIZE = 512

        /** [text] as a black-on-white QR code. */
        @JvmStatic
        fun encode(text: String): Bitmap {
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE)
            val pixels = IntArray(SIZE * SIZE) { i -> if (matrix.get(i % SIZE, i / SIZE)) Color.BLACK else Color.WHITE }
            return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888)
        }
    }
}
