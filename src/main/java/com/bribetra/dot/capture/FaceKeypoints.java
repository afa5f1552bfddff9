/*
 * Packs the eye, nose and mouth positions of one tracked face with its eye distance and source
 * photo, and derives a face center from them. fromFace reads the eye distance attribute, both eyes
 * from the face's basic info and three keypoints. It then hands them all to the private
 * constructor, which computes the center.
 */
package com.bribetra.dot.capture;

import com.bribetra.commons.geom.Point;
import com.bribetra.iface.Face;
import com.bribetra.iface.Keypoint;
import com.bribetra.iface.enums.FaceAttributeId;
import com.bribetra.iface.enums.KeypointID;

public final class FaceKeypoints {
    private final Face face;
    private final Point faceCenter;
    private final CapturedPhoto photo;
    private final Point mouthLeftCorner;
    private final Point mouthRightCorner;
    private int eyeDistance;
    private final Point eyeLeft;
    private final Point eyeRight;
    private final Point noseTip;

    // Midpoint between the eyes, shifted down by a quarter of the eye distance.
    private Point computeFaceCenter(Point point, Point point2) {
        // With eyes at (100, 200) and (160, 200) and an eye distance of 60, this gives (130, 215).
        // eyeDistance / 4 is integer division, so a distance of 62 also adds 15.
        return new Point((point.getX() + point2.getX()) / 2, ((point.getY() + point2.getY()) / 2) + (this.eyeDistance / 4));
    }

    private FaceKeypoints(Face face, CapturedPhoto capturedPhoto, int i, Point point, Point point2, Point point3, Point point4, Point point5) {
        this.face = face;
        this.photo = capturedPhoto;
        this.eyeDistance = i;
        this.eyeLeft = point;
        this.eyeRight = point2;
        this.noseTip = point3;
        this.mouthLeftCorner = point4;
        this.mouthRightCorner = point5;
        // Must run after eyeDistance is assigned, since the center's downward shift reads it.
        this.faceCenter = computeFaceCenter(point, point2);
    }

    public final int getEyeDistance() {
        return this.eyeDistance;
    }

    public final Face getFace() {
        return this.face;
    }

    public final Point getFaceCenter() {
        return this.faceCenter;
    }

    public final CapturedPhoto getPhoto() {
        return this.photo;
    }

    @Override
    public final String toString() {
        return "FaceKeypoints{face=" + this.face + ", eyeDistance=" + this.eyeDistance + ", eyeLeft=" + this.eyeLeft + ", eyeRight=" + this.eyeRight + ", noseTip=" + this.noseTip + ", mouthLeftCorner=" + this.mouthLeftCorner + ", mouthRightCorner=" + this.mouthRightCorner + ", faceCenter=" + this.faceCenter + ", photo=" + this.photo + '}';
    }

    public static FaceKeypoints fromFace(Face face, CapturedPhoto capturedPhoto) {
        // The cast drops any fractional part of the attribute, e.g. 61.8 becomes 61.
        int attribute = (int) face.getAttribute(FaceAttributeId.EYE_DISTANCE);
        Keypoint[] keypoints = face.getKeypoints(KeypointID.FACE_NOSE_TIP, KeypointID.FACE_MOUTH_LEFT_CORNER, KeypointID.FACE_MOUTH_RIGHT_CORNER);
        Point point = face.getBasicInfo().getLeftEye().toPoint();
        // keypoints[0], [1] and [2] are taken as the nose tip, left mouth corner and right mouth
        // corner, in the same order as the IDs in the request above.
        return new FaceKeypoints(face, capturedPhoto, attribute, point, face.getBasicInfo().getRightEye().toPoint(), keypoints[0].getPos().toPoint(), keypoints[1].getPos().toPoint(), keypoints[2].getPos().toPoint());
    }
}
