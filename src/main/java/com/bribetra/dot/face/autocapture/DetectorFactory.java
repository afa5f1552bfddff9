/*
 * Assembles a FrameDetector from a new frame source, a native track session, a frame tracker and a
 * check set built from the given validators; a null strip region means frames are analyzed
 * uncropped.
 */
package com.bribetra.dot.face.autocapture;

import com.bribetra.dot.capture.CheckSet;
import com.bribetra.dot.capture.CheckSetFactory;
import com.bribetra.dot.capture.FrameSource;
import com.bribetra.dot.capture.FrameTracker;
import com.bribetra.dot.capture.NativeFaceTracker;
import com.bribetra.dot.capture.TrackSessionFactory;
import com.bribetra.dot.core.geometry.RectangleDouble;

import java.util.List;

public final class DetectorFactory {

    /**
     * Each call creates its own native track session, so two detectors never share tracking state.
     */
    public static FrameDetector create(double minFaceSizeRatio, double maxFaceSizeRatio, RectangleDouble stripRegion, List validators) {
        FrameSource frameSource = new FrameSource();
        NativeFaceTracker faceDetector = TrackSessionFactory.createTrackSession();
        FrameTracker frameTracker = new FrameTracker();
        CheckSet validatorChain = CheckSetFactory.create(validators);

        return new FrameDetector(minFaceSizeRatio, maxFaceSizeRatio, stripRegion, frameSource, faceDetector, frameTracker, validatorChain);
    }
}
