/*
 * Runs face auto-capture as soon as the fragment is created and, on the first capture callback,
 * stops capture before anything else. If the result carries an image, it computes a
 * passive-liveness score and renders the full frontal face to a bitmap. It writes that bitmap as a
 * PNG into the activity's cache and passes the score and file path to the hosting
 * FaceScannerActivity.
 */
package com.talmeTra.tib_app.platformviews.face

import android.graphics.Bitmap
import android.os.Bundle

import com.bribetra.dot.face.autocapture.FaceAutoCaptureFragment
import com.bribetra.dot.face.autocapture.steps.CaptureStepId
import com.bribetra.dot.face.detection.DetectedFace
import com.bribetra.dot.image.BgrRawImage
import com.bribetra.dot.image.BitmapFactory

import java.io.File
import java.io.FileOutputStream

internal class FaceFragment : FaceAutoCaptureFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        start()
    }

    override fun onCaptured(result: DetectedFace?) {
        print("onCaptured")
        stopAsync()
        // Capture has already been stopped here, so a result without an image ends the session and
        // nothing is sent to the activity.
        if (result?.image == null) return

        // The cast throws if this fragment is hosted by any activity other than
        // FaceScannerActivity.
        val activity = requireActivity() as FaceScannerActivity
        // A null liveness result falls back to a score of 0.0.
        val score = result?.evaluatePassiveLiveness()?.score ?: 0.0
        val bgraRawImage = result?.createFullFrontalImage()
        val imagePath =
            this.saveToCacheFile(this.bgraImageToBitmap(bgraRawImage!!));
        activity.onFaceDetected(score, imagePath = imagePath)
    }


    private fun bgraImageToBitmap(bgraRawImage: BgrRawImage): Bitmap {
        return BitmapFactory.create(bgraRawImage)
    }

    fun saveToCacheFile(bmp: Bitmap): String {
        // The path is taken from the first file listed in the returned folder, not from the name
        // that was written. A null folder or null listing yields an empty string.
        val files = saveImgToCache(bmp, "")?.listFiles()
        val firstFile: File? = files?.first()
        val imagePath = firstFile?.path ?: ""
        return imagePath;
    }

    fun saveImgToCache(bitmap: Bitmap, name: String): File? {
        var folder: File? = null
        try {
            folder =
                File( requireActivity()
                    .cacheDir, "images"
                )
            folder.mkdirs()
            // The file name is fixed, so each capture overwrites the previous img.png.
            val fos = FileOutputStream(folder.toString() + "/img" + ".png")
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.close()
        } catch (e: Exception) {
        }
        // Exceptions are swallowed, so the folder is returned even when the PNG write failed after
        // the folder was created.
        return folder
    }

    override fun onNoCameraPermission() {
        print("onNoCameraPermission")
    }

    override fun onStopped() {
        print("onStopped")
    }

    override fun onStepChanged(step: CaptureStepId?, detectedFace: DetectedFace?) {
    }

}
