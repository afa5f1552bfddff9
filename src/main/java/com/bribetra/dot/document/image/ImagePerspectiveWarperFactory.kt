/*
 * Supplies the ImagePerspectiveWarper implementation, a SamImagePerspectiveWarper wrapping a
 * SamDocumentAdapter over the SamDocument instance fetched by name. It is built anew on each
 * create call.
 */
package com.bribetra.dot.document.image

import com.bribetra.dot.autocapture.ui.SamDocumentAdapter
import com.bribetra.dot.autocapture.ui.SamImagePerspectiveWarper
import com.bribetra.sam.ocr.connector.document.SamDocument

object ImagePerspectiveWarperFactory {

    @JvmStatic
    fun create(): ImagePerspectiveWarper {
        return SamImagePerspectiveWarper(
            SamDocumentAdapter(
                SamDocument.getInstance("samdocument")
            )
        )
    }
}
