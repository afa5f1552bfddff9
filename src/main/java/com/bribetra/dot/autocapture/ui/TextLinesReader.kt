/*
 * Contract for reading text lines from a frame, given the document detection result and an
 * optional travel document type.
 */
package com.bribetra.dot.autocapture.ui

import com.bribetra.dot.document.detection.DocumentDetector
import com.bribetra.dot.document.mrz.TravelDocumentType
import com.bribetra.dot.image.BgraRawImage

interface TextLinesReader {

    fun readTextLines(
        bgraRawImage: BgraRawImage,
        documentDetectorResult: DocumentDetector.Result,
        type: TravelDocumentType?
    ): Result

    /**
     * Value type: equality and hash use only the lines list, compared element by element.
     */
    class Result(lines: ArrayList<String>) {

        /**
         * Exposed as a read-only List, but it is the same list object the constructor received.
         */
        val lines: List<String> = lines

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Result) return false

            if (lines != other.lines) return false

            return true
        }

        override fun hashCode(): Int {
            return lines.hashCode()
        }

        override fun toString(): String {
            return "Result(lines=$lines)"
        }
    }
}
