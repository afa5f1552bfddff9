/*
 * Supplies the ImageParametersAnalyzer implementation, a SamImageParametersAnalyzer wrapping a
 * SamDocumentAdapter over the SamDocument instance fetched by name. It is built anew on each
 * create call.
 */
package com.bribetra.dot.document.image

import com.bribetra.dot.autocapture.ui.SamDocumentAdapter
import com.bribetra.dot.autocapture.ui.SamImageParametersAnalyzer
import com.bribetra.sam.ocr.connector.document.SamDocument

object ImageParametersAnalyzerFactory {

    @JvmStatic
    fun create(): ImageParametersAnalyzer {
        return SamImageParametersAnalyzer(
            SamDocumentAdapter(
                SamDocument.getInstance("samdocument")
            )
        )

    }
}
