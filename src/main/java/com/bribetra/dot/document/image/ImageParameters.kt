/*
 * Carries brightness, sharpness and hotspots score as plain values, which the secondary
 * constructor copies field by field from the connector's ImageParameters.
 */
package com.bribetra.dot.document.image

private typealias ConnectorImageParameters = com.bribetra.sam.ocr.connector.dto.ImageParameters

data class ImageParameters(
    val brightness: Double,
    val sharpness: Double,
    val hotspotsScore: Double,
) {
    constructor(sourceImageParameters: ConnectorImageParameters) : this(
        sourceImageParameters.brightness,
        sourceImageParameters.sharpness,
        sourceImageParameters.hotspotsScore,
    )
}
