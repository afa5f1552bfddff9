package com.bribetra.iface;

import com.bribetra.commons.img.RawBGRImage;
import com.bribetra.iface.enums.IFaceExceptionCode;
import com.bribetra.iface.enums.Parameter;
import com.bribetra.iface.enums.TrackTrackingMode;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN (not the real face engine's class): follows faces across frames for {@link Track}s.
 * Each frame runs the face handler's detection with the track size limits; the i-th largest face
 * goes to the i-th track; a track that held a face and gets none is LOST. In liveness-dot mode
 * ({@link Parameter#TRACK_TRACKING_MODE} = liveness_dot) the handler keeps the dot positions it is
 * told, and each track gathers where the eyes were while each dot was shown (see {@link Track}).
 */
public class TrackHandler extends IFaceEntity {

    private final FaceHandler faceHandler;

    private long lastDotTime = Long.MIN_VALUE;

    /** Dot positions of the running liveness-dot session, in order: x, y, timestamp. */
    private final List<long[]> dots = new ArrayList<>();

    public TrackHandler(final FaceHandler faceHandler) {
        super(FaceEngine.INSTANCE.register(new FaceEngine.Handler()));
        this.faceHandler = faceHandler;
    }

    public void setParam(final Parameter parameter, final String value) throws IFaceException {
        setParam(parameter.toString(), value);
    }

    /** Setting the tracking mode ends the running liveness-dot session. */
    public void setParam(final String name, final String value) throws IFaceException {
        check(getIFaceLib().IFACE_SetParam(entityNative, name, value));
        if (name.equals(Parameter.TRACK_TRACKING_MODE.toString())) {
            dots.clear();
        }
    }

    public String getParam(final Parameter parameter) throws IFaceException {
        return IFace.getParamInternal(entityNative, parameter.toString());
    }

    private int intParam(final Parameter parameter, final int otherwise) {
        final String value = FaceEngine.INSTANCE.item(entityNative, FaceEngine.Handler.class).params.get(parameter.toString());
        return value == null ? otherwise : Integer.parseInt(value);
    }

    public void track(final RawBGRImage image, final long timestamp, final Track[] tracks) throws IFaceException {
        final List<Face> faces = faceHandler.detect(image, intParam(Parameter.TRACK_MIN_OBJECT_SIZE, 0),
                intParam(Parameter.TRACK_MAX_OBJECT_SIZE, 0), tracks.length);
        final boolean livenessDot = TrackTrackingMode.LIVENESS_DOT.toString().equals(
                FaceEngine.INSTANCE.item(entityNative, FaceEngine.Handler.class).params.get(Parameter.TRACK_TRACKING_MODE.toString()));
        for (int i = 0; i < tracks.length; i++) {
            tracks[i].update(i < faces.size() ? faces.get(i) : null);
            if (livenessDot) {
                tracks[i].followDots(dots, timestamp, intParam(Parameter.TRACK_MIN_DOT_POSITION_COUNT, 1));
            }
        }
    }

    /**
     * Records where the liveness dot is shown at a time; a second position for the same time is
     * refused.
     */
    public void setLivenessDotPosition(final int x, final int y, final long timestamp) throws IFaceException {
        if (timestamp == lastDotTime) {
            throw new IFaceException(IFaceExceptionCode.LIVENESS_DOT_POSITION_REDUNDANT_DEFINITION);
        }
        lastDotTime = timestamp;
        dots.add(new long[]{x, y, timestamp});
    }
}
