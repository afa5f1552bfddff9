/*
 * Follows one face across frames. Each FaceImage is copied into a RawBGRImage and passed with a
 * time offset to the native TrackHandler, and a tracked face comes back as a DetectedFaceImpl. The
 * first track call fixes the time origin and configures the handler, and close releases the
 * handler.
 */
package com.bribetra.dot.capture

import com.bribetra.commons.img.RawBGRImage
import com.bribetra.dot.face.image.FaceImage
import com.bribetra.dot.face.modules.DotFaceModuleCategory
import com.bribetra.iface.Track
import com.bribetra.iface.TrackHandler
import com.bribetra.iface.enums.Parameter
import com.bribetra.iface.enums.TrackDetectionSelection
import com.bribetra.iface.enums.TrackState
import com.bribetra.iface.enums.TrackType

public class NativeFaceTracker internal constructor(
    private val trackHandler: TrackHandler,
    track: Track,
) : CaptureMarker {

    /**
     * This single-element array is passed to the handler on every call and read back at index 0
     * afterwards, so the same Track carries state from frame to frame.
     */
    private val tracks: Array<Track> = arrayOf(track)

    private var startTime: Long? = null

    fun track(faceImage: FaceImage, frameTime: Long): DetectedFaceImpl? {
        ModuleCategoryChecks.requireActive(DotFaceModuleCategory.DETECTION)

        // Setup runs only once. The minimum and maximum face sizes come from the first image
        // alone, and later images with other limits do not reconfigure the handler.
        if (startTime == null) {
            startTime = frameTime

            trackHandler.setParam(Parameter.TRACK_MIN_OBJECT_SIZE, Integer.toString(faceImage.minFaceSizePixels))
            trackHandler.setParam(Parameter.TRACK_MAX_OBJECT_SIZE, Integer.toString(faceImage.maxFaceSizePixels))
            trackHandler.setParam(Parameter.TRACK_DISCOVERY_FREQUENCE_MS, DISCOVERY_FREQUENCY_MS)
            trackHandler.setParam(Parameter.TRACK_DEEP_TRACK, "true")
            trackHandler.setParam("pa.enable_set_private_params", "true")
            trackHandler.setParam("track.disable_ms", "true")
        }

        val confidential = faceImage.image
        require(confidential != null) { "'bgrRawImage' must not be null" }
        val rawImage = RawBGRImage(confidential.size.width, confidential.size.height, confidential.bytes)

        // Times are measured from the first frame. For example, frames at 1000 and 1033 give
        // offsets of 0 and 33.
        val relativeTime = frameTime - startTime!!

        trackHandler.track(rawImage, relativeTime, tracks)

        val track = tracks[0]

        // A result is returned only for a TRACKED track of face type that has a last face. A LOST
        // track is cleaned, and every other state returns null.
        return when (track.state) {
            TrackState.TRACKED -> {
                if (track.type == TrackType.FACE) {
                    val face = track.getFace(TrackDetectionSelection.LAST)

                    face?.let {
                        DetectedFaceImpl(
                            FaceAdapter(
                                it,
                            ),
                            confidential,
                            com.bribetra.dot.face.quality.FaceQualityAnalyzer(),
                            FaceQualityAnalyzer(),
                            DefaultPassiveLivenessEvaluator(),
                        )
                    }
                } else {
                    null
                }
            }

            TrackState.LOST -> {
                track.clean()

                null
            }

            else -> {
                null
            }
        }
    }

    fun close() {
        trackHandler.close()
    }

    companion object {
        /**
         * Held as a string because setParam is called here with string values.
         */
        private val DISCOVERY_FREQUENCY_MS: String = Integer.toString(500)
    }
}
