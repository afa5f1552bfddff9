package com.bribetra.iface;

import com.bribetra.commons.geom.PointF;
import com.bribetra.commons.img.RawBGRAImage;
import com.bribetra.commons.img.RawBGRImage;
import com.bribetra.commons.img.RawGrayscaleImage;
import com.bribetra.commons.img.RawImage;
import com.bribetra.iface.enums.FaceAttributeId;
import com.bribetra.iface.enums.IFaceExceptionCode;
import com.bribetra.iface.enums.ItemType;
import com.bribetra.iface.enums.KeypointID;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Face extends IFaceEntity {

    /**
     * Serialization takes the write lock and the getters that read face data take the read lock.
     * Many reads may run together, but none of them overlaps a serialize call on the same Face.
     */
    private final ReadWriteLock serializeLock = new ReentrantReadWriteLock();
    private final Lock readLock = serializeLock.readLock();
    private final Lock writeLock = serializeLock.writeLock();

    private FaceHandler defaultFaceHandler;

    /**
     * Every Face owns a freshly created native FACE item. The handler is only stored here and is
     * used by the overloads that take no handler.
     */
    public Face(FaceHandler defaultFaceHandler) {
        super(create());
        this.defaultFaceHandler = defaultFaceHandler;
    }

    public void setDefaultFaceHandler(FaceHandler defaultFaceHandler) {
        this.defaultFaceHandler = defaultFaceHandler;
    }

    public FaceHandler getDefaultFaceHandler() {
        return defaultFaceHandler;
    }

    /**
     * Static because it runs inside the super(...) call, before any instance field exists. A
     * failing create status makes check throw, so no Face is built around a missing native item.
     */
    private static Pointer create() {
        PointerByReference face = new PointerByReference();
        check(getIFaceLib().IFACE_CreateItem(ItemType.FACE.getNativeValue(), face));
        return face.getValue();
    }


    public byte[] serialize() throws IFaceException {
        IntByReference size = new IntByReference();

        // Both native calls stay under one write lock, so the size learned in the first pass
        // matches the state copied in the second.
        writeLock.lock();
        byte[] data;
        try {
            // The first pass, with a null buffer, only reports the needed byte count in size. The
            // second pass fills an array of exactly that length.
            check(getIFaceLib().IFACE_SerializeEntity(entityNative, size, null));
            data = new byte[size.getValue()];
            check(getIFaceLib().IFACE_SerializeEntity(entityNative, size, data));
        } finally {
            writeLock.unlock();
        }

        return data;
    }

    /**
     * Deserialize serialized Face.
     * @param data the serialized Face data
     * @param defaultFaceHandler the default Face handler
     * @return the Face instance
     * @throws IFaceException
     */
    public static Face deserialize(byte[] data, FaceHandler defaultFaceHandler) throws IFaceException {
        // The new Face starts as an empty native item and is filled in place. If deserialization
        // fails, the exception propagates and the half-built Face is not returned.
        Face face = new Face(defaultFaceHandler);

        check(getIFaceLib().IFACE_DeserializeEntity(face.entityNative, data.length, data));

        return face;
    }

    /**
     * Serializes Face for persistent storage.
     * @param persistentFaceHandler the FaceHandler required for persistent serialization
     * @return the serialized Face data
     */
    public byte[] serializePersistent(FaceHandler persistentFaceHandler) throws IFaceException {
        IntByReference size = new IntByReference();
        byte[] data;

        writeLock.lock();
        try {
            // create and use a buffer
            PointerByReference buffer = new PointerByReference();
            // Persistent serialization writes into a native BUFFER item rather than a Java array. Its
            // content is copied out with the same size-then-fill pattern as serialize.
            check(getIFaceLib().IFACE_CreateItem(ItemType.BUFFER.getNativeValue(), buffer));
            try {
                check(getIFaceLib().IFACE_SerializeEntityPersistent(entityNative, persistentFaceHandler.entityNative, buffer.getValue()));
                check(getIFaceLib().IFACE_GetBufferContent(buffer.getValue(), size, null));
                data = new byte[size.getValue()];
                check(getIFaceLib().IFACE_GetBufferContent(buffer.getValue(), size, data));
            } finally {
                // The buffer is released after its bytes have been copied into data, or when a step fails.
                check(getIFaceLib().IFACE_ReleaseItem(buffer.getValue()));
            }
        } finally {
            writeLock.unlock();
        }

        return data;
    }

    /**
     * Deserializes previously serialized persistent Face.
     * @param data the serialized data representing the persistent Face
     * @return the Face instance
     */
    public static Face deserializePersistent(byte[] data, FaceHandler persistentFaceHandler) throws IFaceException {
        // The persistent handler used for decoding also becomes the default handler of the
        // returned Face.
        Face face = new Face(persistentFaceHandler);

        // create and use a buffer
        PointerByReference buffer = new PointerByReference();
        check(getIFaceLib().IFACE_CreateItem(ItemType.BUFFER.getNativeValue(), buffer));
        // The encoded bytes go into a native buffer first, because persistent deserialization
        // reads from a buffer item, not from a raw array.
        check(getIFaceLib().IFACE_SetBufferContent(buffer.getValue(), data.length, data));
        check(getIFaceLib().IFACE_DeserializeEntityPersistent(face.entityNative, buffer.getValue()));
        check(getIFaceLib().IFACE_ReleaseItem(buffer.getValue()));

        return face;
    }

    /**
     * Returns basic information about the Face.
     *
     * @return the basic information about the Face.
     */
    public FaceBasicInfo getBasicInfo() throws IFaceException {
        // Uses the current default handler. If none was set, reading handler.entityNative in the
        // overload throws NullPointerException.
        return getBasicInfo(getDefaultFaceHandler());
    }

    /**
     * Returns basic information about the Face.
     *
     * @param handler the face handler to be used for evaluation
     * @return the basic information about the Face.
     */
    public FaceBasicInfo getBasicInfo(FaceHandler handler) throws IFaceException {
        FloatByReference midpointX = new FloatByReference();
        FloatByReference midpointY = new FloatByReference();
        FloatByReference pitch = new FloatByReference();
        FloatByReference roll = new FloatByReference();
        FloatByReference yaw = new FloatByReference();

        readLock.lock();
        // The read lock lets several getters share the Face but keeps them from running while a
        // serialize call holds the write lock.
        try {
            check(getIFaceLib().IFACE_GetFaceBasicInfo(entityNative, handler.entityNative, midpointX, midpointY, pitch, roll, yaw));
        } finally {
            readLock.unlock();
        }

        Keypoint[] eyes = getKeypoints(new KeypointID[]{KeypointID.FACE_LEFT_EYE, KeypointID.FACE_RIGHT_EYE}, handler);

        return new FaceBasicInfo(midpointX.getValue(), midpointY.getValue(), pitch.getValue(), roll.getValue(), yaw.getValue(),
                eyes[0].getPos(), eyes[1].getPos());
    }

    /**
     * Get Face keypoints for the specified Face.
     *
     * @param keypointIDs the keypoint IDs to get
     * @return the Face keypoints
     */
    public Keypoint[] getKeypoints(KeypointID ... keypointIDs) throws IFaceException {
        return getKeypoints(keypointIDs, getDefaultFaceHandler());
    }

    /**
     * Get Face keypoints for the specified Face.
     *
     * @param keypointIDs the keypoint IDs to get
     * @param handler the face handler to be used for evaluation
     * @return the Face keypoints
     */
    public Keypoint[] getKeypoints(KeypointID[] keypointIDs, FaceHandler handler) throws IFaceException {
        // The output arrays are sized to the request, and the native call fills entry i for
        // keypointIDs[i].
        float[] xCoords = new float[keypointIDs.length];
        float[] yCoords = new float[keypointIDs.length];
        float[] precisions = new float[keypointIDs.length];

        int[] keypointIDsNative = new int[keypointIDs.length];
        for(int i = 0; i < keypointIDs.length; i++) {
            keypointIDsNative[i] = keypointIDs[i].getNativeValue();
        }

        readLock.lock();
        try {
            check(getIFaceLib().IFACE_GetKeypoints(entityNative, handler.entityNative, keypointIDs.length, keypointIDsNative,
                    xCoords, yCoords, precisions));
        } finally {
            readLock.unlock();
        }

        List<Keypoint> keypointsList = new ArrayList<Keypoint>();

        for (int i = 0; i < keypointIDs.length; i++) {
            Float precision = null;

            // keypoints with a precision of -2 are left out
            if (Float.compare(precisions[i], -2f) == 0) {
                continue;
            }

            // only values above -1 are reported as a precision
            if (precisions[i] > -1f) {
                precision = precisions[i];
            }

            keypointsList.add(new Keypoint(xCoords[i], yCoords[i], precision, keypointIDs[i]));
        }

        Keypoint[] ret = new Keypoint[keypointsList.size()];
        return keypointsList.toArray(ret);
    }

    /**
     * Sets keypoints to the Face. This allows you to store the keypoint coordinates.
     *
     * @param data the image as BGR data
     * @param keypointIDs the keypoint IDs to be set
     * @param coordinates the keypoint coordinates to be set
     * @param precisions the keypoint precisions to be set
     * @param selected the value of selection
     * @throws IFaceException
     */
    public void setKeypoints(RawBGRImage data, KeypointID[] keypointIDs, PointF[] coordinates, float[] precisions, float selected, FaceHandler handler) throws IFaceException {
        // IDs and coordinates must pair up one to one; keypointCount is taken from
        // coordinates.length.
        if (keypointIDs.length != coordinates.length) {
            throw new IFaceException(IFaceExceptionCode.PARAM_GENERIC);
        }

        float[] xCoords = new float[coordinates.length];
        float[] yCoords = new float[coordinates.length];
        int keypointCount = coordinates.length;
        int[] keypointIDsArray = new int[keypointCount];

        for (int i=0; i < coordinates.length; i++) {
            xCoords[i] = coordinates[i].getX();
            yCoords[i] = coordinates[i].getY();
            keypointIDsArray[i] = keypointIDs[i].getNativeValue();
        }

        // The image dimensions travel with the pixel data so the native side can interpret the BGR
        // buffer. selected is passed through unchanged.
        check(getIFaceLib().IFACE_SetKeypoints(entityNative, handler.entityNative, data.pixelData, data.width, data.height, keypointCount,
                keypointIDsArray, xCoords, yCoords, precisions, selected));
    }

    /**
     * Get the value of a Face attribute.
     *
     * @param attributeId the ID of the requested attribute
     * @return the attribute value
     */
    public float getAttribute(FaceAttributeId attributeId) throws IFaceException {
        return getAttribute(attributeId, getDefaultFaceHandler());
    }

    /**
     * Get the value of a Face attribute.
     *
     * @param attributeId the ID of the requested attribute
     * @param handler the face handler to be used for evaluation
     * @return the attribute value
     */
    public float getAttribute(FaceAttributeId attributeId, FaceHandler handler) throws IFaceException {
        FloatByReference value = new FloatByReference();

        readLock.lock();
        try {
            check(getIFaceLib().IFACE_GetFaceAttribute(entityNative, handler.entityNative, attributeId.getNativeValue(), value));
        } finally {
            readLock.unlock();
        }

        return value.getValue();
    }

    /**
     * Get the raw value of a Face attribute.
     *
     * @param attributeId the ID of the requested attribute
     * @return the raw attribute value
     */
    public float getAttributeRaw(FaceAttributeId attributeId) throws IFaceException {
        return getAttributeRaw(attributeId, getDefaultFaceHandler());
    }

    /**
     * Get the raw value of a Face attribute.
     *
     * @param attributeId the ID of the requested attribute
     * @param handler the face handler to be used for evaluation
     * @return the raw attribute value
     */
    public float getAttributeRaw(FaceAttributeId attributeId, FaceHandler handler) throws IFaceException {
        FloatByReference value = new FloatByReference();

        readLock.lock();
        try {
            check(getIFaceLib().IFACE_GetFaceAttributeRaw(entityNative, handler.entityNative, attributeId.getNativeValue(), value));
        } finally {
            readLock.unlock();
        }

        return value.getValue();
    }

    /**
     * Evaluates conditions for Face analysis. Evaluates all conditions specified by a string.
     *
     * @param conditions the conditions to be evaluated
     * @return conditions info
     */
    public ConditionsInfo[] evaluateConditions(String conditions) throws IFaceException {
        return evaluateConditions(conditions, getDefaultFaceHandler());
    }

    /**
     * Evaluates conditions for Face analysis. Evaluates all conditions specified by a string.
     *
     * @param conditions the conditions to be evaluated
     * @param handler the face handler to be used for evaluation
     * @return conditions info
     */
    public ConditionsInfo[] evaluateConditions(String conditions, FaceHandler handler) throws IFaceException {
        // toString on a String returns the same value; a null conditions argument fails here with
        // NullPointerException.
        String conditionsStr = conditions.toString();
        IntByReference length = new IntByReference();

        check(getIFaceLib().IFACE_EvaluateConditions(entityNative, handler.entityNative, conditionsStr, length, null));

        IFaceLib.IFACE_ConditionsInfo.ByReference conditionsInfo = new IFaceLib.IFACE_ConditionsInfo.ByReference();
        // toArray allocates one contiguous block for length structures, with conditionsInfo as its
        // first element. Passing conditionsInfo therefore lets the native call fill all of them,
        // and the whole array is read back.
        IFaceLib.IFACE_ConditionsInfo[] nativeInfo = (IFaceLib.IFACE_ConditionsInfo[]) conditionsInfo.toArray(length.getValue());

        check(getIFaceLib().IFACE_EvaluateConditions(entityNative, handler.entityNative, conditionsStr, length, conditionsInfo));

        ConditionsInfo[] ret = new ConditionsInfo[nativeInfo.length];
        for (int i=0; i < nativeInfo.length; i++) {
            ret[i] = new ConditionsInfo(nativeInfo[i].isEvaluated, nativeInfo[i].attributeId, nativeInfo[i].value, nativeInfo[i].isRaw, nativeInfo[i].rangeMin, nativeInfo[i].rangeMax);
        }

        return ret;
    }

    /**
     * Evaluates conditions for Face analysis. Stops when the first condition is not fulfilled.
     *
     * @param conditions the conditions to be evaluated
     * @return conditions info
     */
    public ConditionsInfo[] evaluateConditionsFailFast(String conditions) throws IFaceException {
        return evaluateConditionsFailFast(conditions, getDefaultFaceHandler());
    }

    /**
     * Evaluates conditions for Face analysis. Stops when the first condition is not fulfilled.
     *
     * @param conditions the conditions to be evaluated
     * @param handler the face handler to be used for evaluation
     * @return conditions info
     */
    public ConditionsInfo[] evaluateConditionsFailFast(String conditions, FaceHandler handler) throws IFaceException {
        String conditionsStr = conditions.toString();
        IntByReference length = new IntByReference();

        check(getIFaceLib().IFACE_EvaluateConditionsFailFast(entityNative, handler.entityNative, conditionsStr, length, null));

        IFaceLib.IFACE_ConditionsInfo.ByReference conditionsInfo = new IFaceLib.IFACE_ConditionsInfo.ByReference();
        IFaceLib.IFACE_ConditionsInfo[] nativeInfo = (IFaceLib.IFACE_ConditionsInfo[]) conditionsInfo.toArray(length.getValue());

        check(getIFaceLib().IFACE_EvaluateConditionsFailFast(entityNative, handler.entityNative, conditionsStr, length, conditionsInfo));

        ConditionsInfo[] ret = new ConditionsInfo[nativeInfo.length];
        for (int i=0; i < nativeInfo.length; i++) {
            ret[i] = new ConditionsInfo(nativeInfo[i].isEvaluated, nativeInfo[i].attributeId, nativeInfo[i].value, nativeInfo[i].isRaw, nativeInfo[i].rangeMin, nativeInfo[i].rangeMax);
        }

        return ret;
    }

    /**
     * Get segmentation mask for a face.
     *
     * @return segmentation mask
     */
    public RawImage getSegmentation() throws IFaceException {
        return getSegmentation(getDefaultFaceHandler());
    }

    /**
     * Get segmentation mask for a face.
     *
     * @param handler the face handler to be used for evaluation
     * @return segmentation mask
     */
    public RawImage getSegmentation(FaceHandler handler) throws IFaceException {
        IntByReference widthRef = new IntByReference();
        IntByReference heightRef = new IntByReference();
        IntByReference channelsRef = new IntByReference();
        IntByReference pixelCountRef = new IntByReference();

        check(getIFaceLib().IFACE_GetSegmentation(entityNative, handler.entityNative, widthRef, heightRef, channelsRef, pixelCountRef, null));

        // The buffer length comes from the pixel count reported by the first pass, not from
        // width*height*channels.
        byte[] imageData = new byte[pixelCountRef.getValue()];

        check(getIFaceLib().IFACE_GetSegmentation(entityNative, handler.entityNative, widthRef, heightRef, channelsRef, pixelCountRef, imageData));

        // The channel count picks the image type: 1 is grayscale, 3 is BGR, and any other value is
        // wrapped as BGRA.
        if (channelsRef.getValue() == 1) {
            return new RawGrayscaleImage(widthRef.getValue(), heightRef.getValue(), imageData);
        } else if (channelsRef.getValue() == 3) {
            return new RawBGRImage(widthRef.getValue(), heightRef.getValue(), imageData);
        } else {
            return new RawBGRAImage(widthRef.getValue(), heightRef.getValue(), imageData);
        }
    }

    /**
     * Get the coordinates of a rectangle corresponding to the boundaries of the face.
     *
     * @return face rectangle coordinates
     */
    public PointF[] getCropRectangle() throws IFaceException {
        return getCropRectangle(getDefaultFaceHandler());
    }

    /**
     * Get the coordinates of a rectangle corresponding to the boundaries of the face.
     *
     * @param handler The face handler to be used for evaluation
     * @return face rectangle coordinates
     */
    public PointF[] getCropRectangle(FaceHandler handler) throws IFaceException {
        // Eight floats hold four corners as interleaved x,y pairs; for example, coordinates[4] and
        // [5] become the third point. Corner order is the order the native call writes.
        float[] coordinates = new float[8];

        check(getIFaceLib().IFACE_GetCropRectangle(entityNative, handler.entityNative, coordinates));

        return new PointF[]{
                new PointF(coordinates[0], coordinates[1]),
                new PointF(coordinates[2], coordinates[3]),
                new PointF(coordinates[4], coordinates[5]),
                new PointF(coordinates[6], coordinates[7])
        };
    }

    /**
     * Get face crop image.
     *
     * @return face crop image
     */
    public RawBGRImage getCropImage() throws IFaceException {
        return getCropImage(getDefaultFaceHandler());
    }

    /**
     * Get face crop image.
     *
     * @param handler The face handler to be used for evaluation
     * @return face crop image
     */
    public RawBGRImage getCropImage(FaceHandler handler) throws IFaceException {
        IntByReference widthRef = new IntByReference();
        IntByReference heightRef = new IntByReference();
        IntByReference pixelCountRef = new IntByReference();

        // The first pass reports dimensions and byte count; the crop is always wrapped as BGR.
        check(getIFaceLib().IFACE_GetCropImage(entityNative, handler.entityNative, widthRef, heightRef, pixelCountRef, null));

        byte[] pixelData = new byte[pixelCountRef.getValue()];

        check(getIFaceLib().IFACE_GetCropImage(entityNative, handler.entityNative, widthRef, heightRef, pixelCountRef, pixelData));

        return new RawBGRImage(widthRef.getValue(), heightRef.getValue(), pixelData);
    }

    /**
     * Creates FR template of Face.
     *
     * @return template data
     */
    public byte[] createTemplate() throws IFaceException {
        return createTemplate(getDefaultFaceHandler());
    }

    /**
     * Create template of Face.
     *
     * @param handler the face handler to be used for evaluation
     * @return template data
     */
    public byte[] createTemplate(FaceHandler handler) throws IFaceException {
        IntByReference size = new IntByReference();

        // The size query and the fill stay under one read lock, so a concurrent serialize cannot
        // run between them.
        readLock.lock();

        byte[] data;
        try {
            check(getIFaceLib().IFACE_CreateTemplate(entityNative, handler.entityNative, size, null));
            data = new byte[size.getValue()];
            check(getIFaceLib().IFACE_CreateTemplate(entityNative, handler.entityNative, size, data));
        } finally {
            readLock.unlock();
        }

        return data;
    }

    /**
     * Clones this Face.
     *
     * @return clone of this Face
     */
    @Override
    public Face clone() throws IFaceException {
        return clone(getDefaultFaceHandler());
    }

    /**
     * Clones this Face.
     * @param defaultFaceHandler the default Face handler
     * @return clone of this Face
     * @throws IFaceException
     */
    public Face clone(FaceHandler defaultFaceHandler) throws IFaceException {
        // A new native FACE item is created first and the entity is copied into it, so the clone
        // and this Face have separate native items.
        Face face = new Face(defaultFaceHandler);

        check(getIFaceLib().IFACE_CloneEntity(this.entityNative, face.entityNative));

        return face;
    }
}
