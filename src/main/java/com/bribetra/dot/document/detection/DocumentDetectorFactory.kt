package com.bribetra.dot.document.detection

import com.bribetra.dot.autocapture.ui.SamDocumentAdapter
import com.bribetra.dot.autocapture.ui.SamDocumentDetector
import com.bribetra.sam.ocr.connector.document.SamDocument

/**
 * A factory for creating a SamDocumentDetector encapsulating the SAM SDK.
 */
object DocumentDetectorFactory {

    /**
     * Each call builds a new adapter and detector around SamDocument.getInstance for
     * "samdocument".
     */
    @JvmStatic
    fun create(): DocumentDetector {
        return SamDocumentDetector(
            SamDocumentAdapter(
                SamDocument.getInstance("samdocument")
            )
        )
    }

}
