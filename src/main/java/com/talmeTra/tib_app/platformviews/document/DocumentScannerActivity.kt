/*
 * Hosts DocumentFragment with a fill-scaled camera preview and turns its scan callbacks into an
 * activity result. Each callback packs its values into an Intent, sets result code 1, 2 or 3 and
 * finishes, so the caller tells the cases apart by the code.
 */
package com.talmeTra.tib_app.platformviews.document

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.zalvonix.atexapp.iraq.R
import com.bribetra.dot.camera.CameraPreviewScaleType
import com.bribetra.dot.document.autocapture.DocumentAutoCaptureConfiguration

class DocumentScannerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_scanner)
        supportActionBar?.title = "Scan Document"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        val document = DocumentFragment()
        document.arguments = bundleOf(
            "configuration" to DocumentAutoCaptureConfiguration.Builder()
                // CAMERA PREVIEW SCALE TYPE
                // FIT - preview keeps its original aspect ratio
                // FILL - preview occupies the whole parent view
                .cameraPreviewScaleType(CameraPreviewScaleType.FILL)
                .build()
        )
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.container, document).commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up finishes without setResult, so the caller sees RESULT_CANCELED.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Code 1 carries just the image path, sent when no machine-readable zone was read.
     */
    fun onDocumentScanned(imagePath: String) {
        val intent = Intent()
        intent.putExtra("imagePath", imagePath)
        setResult(1, intent)
        finish()
    }
    /**
     * Code 2 carries parsed ID-card fields plus the image path.
     */
    fun onMrzScanned(docNumber:String,expiryDate:String,birthDate:String, imagePath: String) {
        val intent = Intent()
        intent.putExtra("docNumber", docNumber)
        intent.putExtra("expiryDate", expiryDate)
        intent.putExtra("birthDate", birthDate)
        intent.putExtra("imagePath", imagePath)
        setResult(2, intent)
        finish()
    }
    /**
     * Code 3 carries one raw zone line plus the image path.
     */
    fun onPassportScanned(mrzLine:String, imagePath: String) {
        val intent = Intent()
        intent.putExtra("mrzLine", mrzLine)
        intent.putExtra("imagePath", imagePath)
        setResult(3, intent)
        finish()
    }

}
