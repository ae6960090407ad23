// Stand-in for the phone camera that scans troupe QR codes: no camera can be had here. A "scan"
// reads the picture named by the system property lunachron.camera.image (PNG or JPEG of a QR
// code) and returns the text ZXing decodes from it, or null. Plug it into the app with
// `viewModel.qrScanner = CameraStandIn`; `CameraStandIn.photograph(text, file)` makes such a picture.
package io.github.zensavex.lunachron.stubs

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

object CameraStandIn : () -> String? {
    override fun invoke(): String? {
        val image = System.getProperty("lunachron.camera.image")?.let { ImageIO.read(File(it)) } ?: return null
        val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
        val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(image.width, image.height, pixels)))
        return runCatching { QRCodeReader().decode(bitmap).text }.getOrNull()
    }

    /** Writes a PNG of the QR code of [text] to [file], as a camera would see it. */
    fun photograph(text: String, file: File) {
        // The picture is a sharp, unrotated black-on-white bitmap, so it decodes more readily than
        // a real camera frame with blur, glare or perspective.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
        val image = BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 400) for (y in 0 until 400) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        ImageIO.write(image, "png", file)
    }
}
