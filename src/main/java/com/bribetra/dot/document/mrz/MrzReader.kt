package com.bribetra.dot.document.mrz

import com.bribetra.dot.document.detection.DocumentDetector
import com.bribetra.dot.image.BgraRawImage

/**
 * Interface for reading Machine Readable Zones.
 */
interface MrzReader {

    /**
     * Using this method reader reads and parses Machine Readable Zone from [raw image][BgraRawImage].
     *
     * @param bgraRawImage raw image
     * @param documentDetectorResult used for cropping document image from raw image
     * @param travelDocumentType optional argument which specifies document template.
     * The supported document templates are TD1, TD2 and TD3.
     * Setting this argument to null will enable document template detection.
     * The default value of this argument is null.
     *
     * @return result of MRZ reader.
     */
    fun read(
        bgraRawImage: BgraRawImage,
        documentDetectorResult: DocumentDetector.Result,
        travelDocumentType: TravelDocumentType? = null
    ): Result

    /**
     * Data type that internally wraps result of MRZ reader with optional [Exception].
     */
    data class Result(
        val travelDocumentType: TravelDocumentType? = null,
        val machineReadableZone: MachineReadableZone? = null,
        val exception: Exception? = null
    )
}
