/*
 * The outcome of a finished smile liveness run: the face captured with a neutral expression, the
 * face captured smiling, and the statistics. SmileLivenessFragment takes it from the FINISHED
 * event's data and passes it to onFinished.
 */
package com.bribetra.dot.face.liveness.smile;

import com.bribetra.dot.capture.FaceStatistics;
import com.bribetra.dot.face.detection.DetectedFace;

public final class SmileLivenessResult {
    private final DetectedFace neutralExpressionFace;
    private final DetectedFace smileExpressionFace;
    /**
     * Has no getter and appears only in toString.
     */
    private final FaceStatistics statistics;


    public final DetectedFace getNeutralExpressionFace() {
        return this.neutralExpressionFace;
    }

    public final DetectedFace getSmileExpressionFace() {
        return this.smileExpressionFace;
    }

    @Override
    public final String toString() {
        // Multi-line text built from each field's own toString. A null field prints as "null".
        return "SmileLivenessResult{\nneutralExpressionFace=" + this.neutralExpressionFace + ",\nsmileExpressionFace=" + this.smileExpressionFace + ",\nstatistics=" + this.statistics + ",\n}";
    }

    private SmileLivenessResult(DetectedFace neutralExpressionFace, DetectedFace smileExpressionFace, FaceStatistics statistics) {
        this.neutralExpressionFace = neutralExpressionFace;
        this.smileExpressionFace = smileExpressionFace;
        this.statistics = statistics;
    }

    public static SmileLivenessResult of(DetectedFace neutralExpressionFace, DetectedFace smileExpressionFace, FaceStatistics statistics) {
        return new SmileLivenessResult(neutralExpressionFace, smileExpressionFace, statistics);
    }
}
