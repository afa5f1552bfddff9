/*
 * Turns one BGR frame into a detection Result. The frame may first be cropped to a region given as
 * fractions of its size, then it is wrapped as a face image with the size limits and passed to the
 * native tracker along with its timestamp. A found face yields a relative center and a size ratio,
 * and the check set then names every check the frame fails. Reset closes the native tracker.
 */
package com.bribetra.dot.face.autocapture;

import android.graphics.Bitmap;

import com.bribetra.commons.geom.PointF;
import com.bribetra.dot.capture.AutoCaptureFrameParameters;
import com.bribetra.dot.capture.DetectedFaceImpl;
import com.bribetra.dot.capture.CaptureMarker;
import com.bribetra.dot.capture.CheckSet;
import com.bribetra.dot.capture.FrameSource;
import com.bribetra.dot.capture.FrameTracker;
import com.bribetra.dot.capture.NativeFaceTracker;
import com.bribetra.dot.core.geometry.PointDouble;
import com.bribetra.dot.core.geometry.PointFloat;
import com.bribetra.dot.core.geometry.RectangleDouble;
import com.bribetra.dot.face.commons.autocapture.DetectionPosition;
import com.bribetra.dot.face.image.BgrRawImageFactory;
import com.bribetra.dot.face.image.FaceImage;
import com.bribetra.dot.face.image.FaceImageFactory;
import com.bribetra.dot.image.BgrRawImage;
import com.bribetra.dot.image.BitmapFactory;

import java.util.ArrayList;

public final class FrameDetector implements Detector {

    private final double minFaceSizeRatio;

    private final double maxFaceSizeRatio;

    /**
     * Fractions of the frame size: left, top, width and height, each meant in the range 0 to 1;
     * null disables cropping.
     */
    private final RectangleDouble cropRegion;

    private final FrameSource frameSource;

    /**
     * Always a NativeFaceTracker, since that is the only type the constructor accepts; the casts
     * below depend on it.
     */
    private final CaptureMarker faceDetector;

    private final FrameTracker frameTracker;

    private final CheckSet validators;

    /**
     * Checks run even when no face is found, so a null detection still produces a Result with its
     * failed checks.
     */
    public Result detect(final BgrRawImage bgrRawImage, long timestamp) {
        if (bgrRawImage == null) {
            throw new IllegalArgumentException("'bgrRawImage' must not be null");
        }
        BgrRawImage detectionBgrRawImage;
        // Example: for a 1000x800 frame and a region with left 0.1, top 0.2, width 0.8 and height
        // 0.5, x is 100, y is 160, width is min(800, 900) = 800 and height is min(400, 640) = 400.
        if (cropRegion != null) {
            Bitmap bitmap = BitmapFactory.create(bgrRawImage);
            int x = (int) Math.round(bitmap.getWidth() * cropRegion.getLeft());
            int y = (int) Math.round(bitmap.getHeight() * cropRegion.getTop());
            int width = Math.min((int) Math.round(bitmap.getWidth() * cropRegion.calculateWidth()), bitmap.getWidth() - x);
            int height = Math.min((int) Math.round(bitmap.getHeight() * cropRegion.calculateHeight()), bitmap.getHeight() - y);
            // Width and height are clamped, so a rounded rectangle stays inside the bitmap.
            Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, width, height);
            detectionBgrRawImage = BgrRawImageFactory.create(cropped);
        } else {
            detectionBgrRawImage = bgrRawImage;
        }

        final FaceImage faceImage = FaceImageFactory.create(detectionBgrRawImage, minFaceSizeRatio, maxFaceSizeRatio);
        final DetectedFaceImpl detectedFace = ((NativeFaceTracker) faceDetector).track(faceImage, timestamp);

        final DetectionPosition detectionPosition;
        // With no face, the position is null and the frame parameters are built from two nulls.
        if (detectedFace == null) {
            detectionPosition = null;
        } else {
            PointF leftEye = detectedFace.getFaceData().getBasicInfo().getLeftEye();
            PointF rightEye = detectedFace.getFaceData().getBasicInfo().getRightEye();
            int eyeDistance = detectedFace.evaluateFaceAspects().getEyeDistance();
            // Face center: midpoint between the eyes, shifted down by a quarter of the eye distance
            PointFloat faceCenter = PointFloat.of((rightEye.getX() + leftEye.getX()) / 2.0F,
                    eyeDistance / 4.0F + (rightEye.getY() + leftEye.getY()) / 2.0F);
            // Dividing by the face image's size makes the center relative; in a 640x480 image, a
            // center at (320, 240) becomes (0.5, 0.5).
            PointDouble relativeCenter = PointDouble.of(
                    (double) faceCenter.getX() / detectedFace.getImage().getSize().getWidth(),
                    (double) faceCenter.getY() / detectedFace.getImage().getSize().getHeight());
            // Face width is taken as four eye distances; an eye distance of 60 in a 640x480 image
            // gives 240 / 480 = 0.5.
            double faceSizeRatio = (double) (detectedFace.evaluateFaceAspects().getEyeDistance() * 4.0F)
                    / detectedFace.getImage().getSize().resolveShorterSide();
            detectionPosition = new DetectionPosition(relativeCenter, faceSizeRatio);
        }
        final AutoCaptureFrameParameters autoCaptureParameters = AutoCaptureFrameParameters.of(detectedFace, detectionPosition);

        // Returns the names of the checks these parameters fail, which become the Result's
        // validator identifiers.
        final ArrayList rejectedValidators = validators.getFailedCheckNames(autoCaptureParameters);

        return Result.of(detectionBgrRawImage, autoCaptureParameters, rejectedValidators);
    }

    FrameDetector(final double minFaceSizeRatio, final double maxFaceSizeRatio, final RectangleDouble frameStrip,
                  final FrameSource frameSource, final NativeFaceTracker faceDetector, final FrameTracker frameTracker,
                  final CheckSet validators) {
        this.minFaceSizeRatio = minFaceSizeRatio;
        this.maxFaceSizeRatio = maxFaceSizeRatio;
        this.cropRegion = frameStrip;
        this.frameSource = frameSource;
        this.faceDetector = faceDetector;
        this.frameTracker = frameTracker;
        this.validators = validators;
    }

    /**
     * Closes the native tracker.
     */
    public void reset() {
        ((NativeFaceTracker) faceDetector).close();
    }
}
