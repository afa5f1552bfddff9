/*
 * Starts document auto-capture as soon as the fragment is created and, when a capture arrives,
 * reads its machine-readable zone and reports to the hosting DocumentScannerActivity. Each capture
 * is detected again and passed to the zone reader. It is then perspective-warped to 1011x637,
 * converted to a Bitmap and saved as a PNG in the cache. The saved path goes to one of three
 * activity callbacks, chosen by the zone's format. The host must be DocumentScannerActivity, since
 * every reporting branch casts to it.
 */
package com.talmeTra.tib_app.platformviews.document

import android.graphics.Bitmap
import android.os.Bundle
import com.bribetra.dot.document.autocapture.DocumentAutoCaptureDetection
import com.bribetra.dot.document.autocapture.DocumentAutoCaptureFragment
import com.bribetra.dot.document.autocapture.DocumentAutoCaptureResult
import com.bribetra.dot.document.detection.DocumentDetectorFactory
import com.bribetra.dot.document.image.ImagePerspectiveWarperFactory
import com.bribetra.dot.document.mrz.MrzReaderConfiguration
import com.bribetra.dot.document.mrz.MrzReaderFactory
import com.bribetra.dot.image.BgraRawImage
import com.bribetra.dot.image.BitmapFactory
import com.bribetra.dot.image.ImageSize
import java.io.File
import java.io.FileOutputStream

class DocumentFragment : DocumentAutoCaptureFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Capture begins right at creation rather than on a later lifecycle step.
        start()
    }

    override fun onCandidateSelectionStarted() {
        print("onCandidateSelectionStarted")
    }

    override fun onCaptured(result: DocumentAutoCaptureResult) {
        print("onCaptured")
        // Detection runs again here because the zone reader takes a detection result together with
        // the image.
        val detectionResult = DocumentDetectorFactory.create().detect(result.bgraRawImage)
        val mrzResult = MrzReaderFactory.create(MrzReaderConfiguration.Builder(requireActivity()).build())
            .read(result.bgraRawImage, detectionResult)
        // TD1 is checked before TD3; a zone that is neither matches no branch, so no callback runs
        // and the activity stays open.
        if (mrzResult.machineReadableZone != null &&  mrzResult.machineReadableZone?.td1 != null ){
            // The warp uses the capture result's own corners, not the fresh detection, and always
            // yields a 1011x637 image.
            val warpedImage = ImagePerspectiveWarperFactory.create()
                .warp(
                    result.bgraRawImage,
                    result.documentDetectorResult.corners,
                    ImageSize(1011, 637)
                )
            val act = requireActivity() as DocumentScannerActivity
            act.onMrzScanned(mrzResult.machineReadableZone?.td1!!.documentNumber.value,
                mrzResult.machineReadableZone?.td1!!.dateOfExpiry.value,
                mrzResult.machineReadableZone?.td1!!.dateOfBirth.value,
                saveToCacheFile(bgraImageToBitmap(warpedImage)))
        }else if (mrzResult.machineReadableZone != null &&  mrzResult.machineReadableZone?.td3 != null ){
            val warpedImage = ImagePerspectiveWarperFactory.create()
                .warp(
                    result.bgraRawImage,
                    result.documentDetectorResult.corners,
                    ImageSize(1011, 637)
                )
            val act = requireActivity() as DocumentScannerActivity
            // For TD3 only the first raw zone line is sent, not parsed fields.
            act.onPassportScanned(mrzResult.machineReadableZone?.lines!!.first(),saveToCacheFile(bgraImageToBitmap(warpedImage)))
        }else if (mrzResult.machineReadableZone == null){
            val warpedImage = ImagePerspectiveWarperFactory.create()
                .warp(
                    result.bgraRawImage,
                    result.documentDetectorResult.corners,
                    ImageSize(1011, 637)
                )
            val act = requireActivity() as DocumentScannerActivity
            act.onDocumentScanned(saveToCacheFile(bgraImageToBitmap(warpedImage)))
        }

    }

    override fun onNoCameraPermission() {
        print("onNoCameraPermission")
    }

    override fun onProcessed(detection: DocumentAutoCaptureDetection) {
        print("onProcessed")

    }

    override fun onStopped() {
        print("onStopped")
    }

    private fun bgraImageToBitmap(bgraRawImage: BgraRawImage): Bitmap {
        return BitmapFactory.create(bgraRawImage)
    }

    fun saveToCacheFile(bmp: Bitmap):String{
        // Gives the path of the first entry listFiles reports in the saved folder, or an empty
        // string when listFiles returns null.
        return saveImgToCache(bmp,"")?.listFiles()?.first()?.path ?:""
    }
    fun saveImgToCache(bitmap: Bitmap, name: String): File? {
        var folder: File? = null
        // Write errors are ignored and the folder is still returned.
        try {
            folder = File(requireActivity().cacheDir, "images")
            folder.mkdirs()
            // Every call writes the same img.png, so a new capture overwrites the previous one.
            val fOut = FileOutputStream("$folder/img.png")
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)
            fOut.close()
        } catch (e: Exception) {
        }
        return folder
    }



}
