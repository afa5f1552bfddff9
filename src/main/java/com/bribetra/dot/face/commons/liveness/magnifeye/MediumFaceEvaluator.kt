/*
 * Evaluates an image with named validators and a size-to-shorter-side ratio, returning nothing.
 */
package com.bribetra.dot.face.commons.liveness.magnifeye

interface MediumFaceEvaluator<IMAGE> {

    fun evaluate(image: IMAGE, validatorIdentifiers: List<String>, sizeToImageShorterSideRatio: Double)

}
