/*
 * Hosts the face capture screen and hands the capture result back to the caller. FaceFragment is
 * built with a configuration that uses FILL preview scaling and is added to the container. When
 * the fragment calls onFaceDetected, the activity returns the score and image path as extras and
 * closes. The Up action also closes the activity, but without setting a result.
 */
package com.talmeTra.tib_app.platformviews.face

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf

import com.zalvonix.atexapp.iraq.R
import com.bribetra.dot.camera.CameraPreviewScaleType
import com.bribetra.dot.face.autocapture.FaceAutoCaptureConfiguration

class FaceScannerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_scanner)
        supportActionBar?.setTitle("Scan Face")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Create the capture fragment with its configuration
        val fragment = FaceFragment().apply {
            // The configuration travels in the fragment arguments under the key "configuration".
            arguments = bundleOf(
                "configuration" to FaceAutoCaptureConfiguration.Builder()
                    .cameraPreviewScaleType(CameraPreviewScaleType.FILL)
                    .build()
            )
        }

        // Add the fragment to the container
        if (savedInstanceState == null) {
            // Adding the fragment only on first creation prevents a duplicate after recreation,
            // when the fragment manager restores the earlier fragment itself.
            supportFragmentManager.beginTransaction()
                .add(com.payment.paymentsdk.R.id.container, fragment)
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            // Execution still falls through to the superclass call, and its return value is what
            // gets returned.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun onFaceDetected(score: Double, imagePath: String) {
        val intent = Intent()
        intent.putExtra("score", score)
        intent.putExtra("imagePath", imagePath)
        // The result code is 1, not RESULT_OK (-1), so the caller must check for 1.
        setResult(1, intent)
        finish()
    }

}
